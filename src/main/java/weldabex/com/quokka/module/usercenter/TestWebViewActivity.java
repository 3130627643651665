/*
 * Hosts a web page in a TLWebView and drives its bullet-comment script by injecting javascript:
 * URLs; onCreate wires the add, pause and resume buttons to listeners that each receive this
 * activity.
 */
package weldabex.com.quokka.module.UserCenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.Widgets.TLWebView;

public class TestWebViewActivity extends AppCompatActivity
{
	TLWebView webView;
	Context context;
	String danmuUrl = "http://danmu-test.example/danmu/index.html?width=360&height=400&sessionkey=YOUR_SESSION_KEY";
	String videoId = "30010471_631";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_web_view);
		context = this;
		webView = (TLWebView)findViewById(R.id.webView);

		// Both script calls are issued before the page URL is loaded two lines below.
		loadDanmu();
		resumeDanmu(0);
		webView.loadUrl(danmuUrl);
		webView.setPageListener(new DanmuWebViewClient(this));

		findViewById(R.id.tv_add).setOnClickListener(new AddBulletClickListener(this));
		findViewById(R.id.tv_pause).setOnClickListener(new PauseClickListener(this));
		findViewById(R.id.tv_resume).setOnClickListener(new ResumeClickListener(this));
	}

	public void loadDanmu()
	{
		// Guards against calls made before onCreate has assigned the view.
		if(webView!=null)
		{
			webView.loadUrl("javascript:load_danmu('"+videoId+"')");
		}
	}

	public void resumeDanmu(long position)
	{
		if(webView!=null)
		{
			// The position is wrapped in quotes, so resumeDanmu(0) sends resume('0') with a string
			// argument.
			webView.loadUrl("javascript:resume('"+position+"')");
		}
	}

	public void pauseDanmu()
	{
		if(webView!=null)
		{
			webView.loadUrl("javascript:pause()");
		}
	}

	public void sendBullet()
	{
		JSONObject bullet = null;
		try
		{
			bullet = new JSONObject("{\"uin\":\"30010471\",\"text\":\"贴膜Boys\",\"stime\":42618,\"user\":{\"avatar\":\"http:\\/\\/avatar-test.example\\/avator\\/13\\/30\\/010\\/30010471\\/5.jpg\",\"name\":\"测试用户\"},\"vid\":\"30010949_34\",\"color\":\"#6cd6e3\"}");
			if(webView!=null)
			{
				// The JSONObject's string form is spliced in unquoted, giving
				// send_bullet({"uin":"30010471",...}) as an object literal.
				webView.loadUrl("javascript:send_bullet("+bullet+")");
			}
		} catch (JSONException e)
		{
			// If parsing fails, the trace is printed and nothing is sent.
			e.printStackTrace();
		}


	}
}
