/*
 * Reads the device address book into name and phone pairs, then stores in the contact database the
 * pairs not yet recorded for the signed-in user. loadPhoneContacts walks each contact, runs a
 * second query for that contact's phone rows, normalises each number and emits one TLContact per
 * accepted number. saveNewContacts filters such a list against the database and saves the rest,
 * returning what it passed on for saving.
 */
package weldabex.com.quokka.module.nearby;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.weldabex.common.util.RegexUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.tool.TLDBContactDaoTool;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.model.TLContact;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class ContactHelper {

    private static final String TAG = "ContactHelper";

    /**
     * Returns an empty list when the contacts query gives no cursor, and skips a contact whose
     * phone query gives none. A contact with two accepted numbers yields two entries with the same
     * name; one with none yields nothing.
     */
    public static List<TLContact> loadPhoneContacts() {
        // TODO: remove duplicated phones
        ContentResolver resolver = QuokkaApp.initOnMainProcess().getContentResolver();

        List<TLContact> fullList = new ArrayList<>();

        // all contacts path
        Uri uri = ContactsContract.Contacts.CONTENT_URI;

        // all contacts
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor == null) {
            return fullList;
        }

        while (cursor.moveToNext()) {
            // contact: name
            int index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            String name = cursor.getString(index);

            // contact: raw id
            int rid = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
            // This id is matched against Phone.CONTACT_ID in the per-contact phone query below.
            String rawId = cursor.getString(rid);

            // for current contact -> get all phone numbers
            Cursor x = resolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + rawId,
                    null,
                    null);
            if (x == null) {
                continue;
            }

            List<String> phones = new ArrayList<>();

            // phone info
            while (x.moveToNext()) {
                int colX = x.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String phone = x.getString(colX);
                if (TextUtil.isEmpty(phone)) {
                    continue;
                }

                // Spaces and hyphens are removed before the regex check, so "123-456 789" is
                // tested and kept as "123456789".
                phone = phone.replace(" ", "").replace("-", "");

                // check if it's a valid phone number.
                if (RegexUtil.isMatch(phone)) {
                    phones.add(phone);
                }
            }

            // close cursor
            x.close();

            for (int i = 0; i < phones.size(); i++) {
                TLContact c = new TLContact();
                c.name = name;
                c.phone = phones.get(i);
                fullList.add(c);
            }
        }

        cursor.close();
        return fullList;
    }


    /**
     * Save new contacts into our storage.
     *
     * @param allContacts contacts read from the phone
     * @return added new contacts
     */
    public static List<TLContact> saveNewContacts(List<TLContact> allContacts) {

        List<TLContact> newContacts = new ArrayList<>();

        // check which one is newly added
        for (TLContact contact : allContacts) {
            // Existence is keyed on name, phone and the current user's uin. All checks run before
            // any save, so an entry repeated in allContacts passes both checks and is returned and
            // passed to saveContact twice.
            if (!TLDBContactDaoTool.getInstance().exists(contact.name, contact.phone,
                    TLUserManager.getUserInfo().numUin())) {

                newContacts.add(contact);
            }
        }

        // With nothing new, logging and saving are both skipped and an empty list is returned.
        if (newContacts.size() > 0) {
            // debug
            TLLogger.debug(TAG, newContacts.toString());

            // save newly added
            for (int i = 0; i < newContacts.size(); i++) {
                TLDBContactDaoTool.getInstance().saveContact(
                        newContacts.get(i).name,
                        newContacts.get(i).phone,
                        0,
                        false);
            }
        }

        return newContacts;
    }
}
