/*
 * Lets the user pick a country area and dialing code from a list read from a raw JSON resource,
 * and returns the pick to the calling activity through setResult. loadAreaCodes parses the JSON on
 * a worker thread. Back on the UI thread it fills areaCodes, the list the adapter shows, and calls
 * setAreaCodes, which fills allAreaCodes and builds the side-bar letter index. Search text filters
 * allAreaCodes into areaCodes in place, and a side-bar touch scrolls to the first row for a
 * letter.
 */
package weldabex.com.quokka.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.google.gson.reflect.TypeToken;
import com.weldabex.base.ICallback;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.AreaCode;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.module.taskgift.TLSearchView;

public class AreaCodeActivity extends AppCompatActivity implements OnQuickSideBarTouchListener {

    private static final String TAG = AreaCodeActivity.class.getSimpleName();

    /**
     * start uses this request code. Callers match it in onActivityResult and read the RESULT_AREA
     * and RESULT_CODE extras.
     */
    public static final int REQUEST_CODE = 49;
    public static final String RESULT_AREA = "result_area";
    public static final String RESULT_CODE = "result_code";
    protected RecyclerView recyclerView;
    QuickSideBarView quickSideBar;
    private QuickSideBarTipsView quickSideBarTips;

    /**
     * Maps each first letter to the index of its first row in the full list. It is filled in
     * setAreaCodes and read in onLetterChanged.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AreaCodeActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private AreaCodeAdapter adapter;
    List<AreaCode> areaCodes;
    private List<AreaCode> allAreaCodes;

    private TLSearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_county_code);
        // initData must run before initViews, because initViews hands the adapter to the
        // RecyclerView.
        initData();
        initViews();

        loadAreaCodes();
    }

    private void initData() {
        areaCodes = new ArrayList<>();
        allAreaCodes = new ArrayList<>();

        // The adapter keeps a reference to areaCodes itself. The screen updates only through
        // in-place edits to this list followed by notifyDataSetChanged, so assigning a new list to
        // areaCodes would leave the adapter on the old one.
        adapter = new AreaCodeAdapter(areaCodes, new ICallback<AreaCode>() {
            @Override
            public void callback(AreaCode param) {
                onAreaSelected(param);
            }

            public void onAreaSelected(AreaCode areaCode) {
                // A null item finishes with RESULT_CANCELED and no extras.
                if (areaCode == null) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra(RESULT_AREA, areaCode.getArea());
                intent.putExtra(RESULT_CODE, areaCode.getCode());

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    protected ImageView backButton;
    protected TextView titleView;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.county_code_select);

        recyclerView = (RecyclerView) findViewById(R.id.rv_friend);
        quickSideBar = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        quickSideBarTips = (QuickSideBarTipsView) findViewById(R.id.quickSideBarTipsView);
        quickSideBar.setOnQuickSideBarTouchListener(this);

        searchView = (TLSearchView) findViewById(R.id.tl_search_view);
        searchView.setOnQueryTextListener(new TLSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterAreaCodes(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterAreaCodes(newText);
                return true;
            }

            @Override
            public boolean onExpandedChanged(boolean isExpanded) {
                // The side bar is hidden while search is expanded. letterPositions holds indices
                // from the full list, and these do not match the rows of a filtered list.
                if (isExpanded) {
                    quickSideBar.setVisibility(View.GONE);
                } else {
                    quickSideBar.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.cl_f2f2f2)
                .build();

        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    private void loadAreaCodes() {
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                // Parsing the raw JSON runs on a worker thread. Filling the adapter list and
                // setAreaCodes are posted back to the UI thread.
                final List<AreaCode> list = GsonBinder.fromJson(readRawJson2(), new TypeToken<ArrayList<AreaCode>>() {
                }.getType());
                if (list != null) {
                    // Each item's init runs here on the worker thread, before any item reaches the
                    // adapter.
                    for (Iterator<AreaCode> it = list.iterator(); it.hasNext(); ) {
                        AreaCode code = it.next();
                        code.init();
                    }
                }
                AreaCodeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // areaCodes is filled before setAreaCodes calls notifyDataSetChanged, so
                        // that first notify shows the whole list.
                        TLListUtils.addAllIfNotEmpty(areaCodes, list);
                        setAreaCodes(list);
                    }
                });
            }
        });
    }

    final String readRawJson2() {
        InputStream inputStream = null;
        String text = null;
        try {
            inputStream = getResources().openRawResource(R.raw.globel_country_area);
            // available() is taken as the whole resource size, and a single read fills the buffer.
            // new String decodes it with the platform default charset.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            text = new String(buffer);
        } catch (IOException e) {
            TLLogger.log(TAG, "readRawJson() error.", Log.WARN);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    TLLogger.log(TAG, "readRawJson() stream close error.", Log.WARN);

                }
            }
        }
        return text;
    }

    public void setAreaCodes(List<AreaCode> areaCodes) {
        if (adapter == null) {
            return;
        }

        // A null list returns before the side bar or allAreaCodes are touched.
        if (areaCodes == null) {
            return;
        }

        ArrayList<String> letters = new ArrayList<>();
        int pos = 0;
        // Only the first row with each letter records its index. Example: letters A, A, B give A
        // to 0 and B to 2, and the side bar shows [A, B] in list order. Groups line up with the
        // side bar only if the JSON is sorted by first letter.
        for (AreaCode areaCode : areaCodes) {
            String letter = areaCode.getFirstLetter();
            if (!letterPositions.containsKey(letter)) {
                letterPositions.put(letter, pos);
                letters.add(letter);
            }
            pos++;
        }

        quickSideBar.setLetters(letters);
        allAreaCodes.clear();
        allAreaCodes.addAll(areaCodes);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps only the area codes whose area or code contains the given key.
     *
     * @param key text to search for; an empty key shows all codes
     */
    public void filterAreaCodes(String key) {
        if (TextUtil.isEmpty(key)) {
            showAllCodes();
        } else {
            Iterator<AreaCode> list = allAreaCodes.iterator();
            // areaCodes is rebuilt in place from allAreaCodes. A row is kept when its area or code
            // contains the key as a case-sensitive substring. Rows with an empty area or code are
            // never shown while filtering.
            areaCodes.clear();
            while (list.hasNext()) {
                AreaCode areaCode = list.next();
                if (areaCode == null) {
                    continue;
                }
                String area = areaCode.getArea();
                String code = areaCode.getCode();
                if (TextUtil.isNotEmpty(area) && TextUtil.isNotEmpty(code)) {
                    if (area.contains(key) || code.contains(key)) {
                        areaCodes.add(areaCode);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void showAllCodes() {
        int size1 = TLListUtils.size(areaCodes);
        int size2 = TLListUtils.size(allAreaCodes);

        // Equal sizes are taken to mean areaCodes already holds the full list, so nothing is
        // redrawn. This holds because filtering only ever puts a subset of allAreaCodes into
        // areaCodes.
        if (size1 == size2) {
            return;
        }

        areaCodes.clear();
        areaCodes.addAll(allAreaCodes);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        // The tip bubble shows the touched letter next to the touch position y.
        quickSideBarTips.setText(letter, position, y);

        // Letters with no recorded position only update the tip and do not scroll.
        if (letterPositions.containsKey(letter)) {
            int pos = letterPositions.get(letter);
            this.recyclerView.scrollToPosition(pos);

        }
    }

    @Override
    public void onLetterTouching(boolean t) {
        // The tip shows only while a finger is on the side bar.
        quickSideBarTips.setVisibility(t ? View.VISIBLE : View.INVISIBLE);

    }
}
