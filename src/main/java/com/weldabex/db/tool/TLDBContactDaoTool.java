/*
 * Reads and writes the logged-in user's phone-book contacts through a single instance created
 * lazily. Every query except exists filters on the current user's uin, which getCurrentUin reads
 * from TLUserManager on each call. saveContact uses the phone number to find the row it updates,
 * so each user keeps at most one row per phone that this class writes.
 */
package com.weldabex.db.tool;

import com.weldabex.db.TLDBContact;
import com.weldabex.greendao.gen.TLDBContactDao;

import java.util.List;

import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataHelper;

/**
 * Phone-book contacts of the logged-in user.
 */
public class TLDBContactDaoTool {
    /**
     * Taken from DataHelper when the instance is created, so the DAO session must exist before the
     * first getInstance call.
     */
    private TLDBContactDao contactDao = DataHelper.getDaoSession().getTLDBContactDao();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile TLDBContactDaoTool instance = null;

    public static TLDBContactDaoTool getInstance() {
        if (instance == null) {
            synchronized (TLDBContactDaoTool.class) {
                if (instance == null) {
                    instance = new TLDBContactDaoTool();
                }
            }
        }
        return instance;
    }

    /**
     * The logged-in user's contacts, by name.
     */
    public List<TLDBContact> getAllContacts() {
        return contactDao.queryBuilder().where(TLDBContactDao.Properties.Uin.eq(getCurrentUin()))
                .orderAsc(TLDBContactDao.Properties.Name).list();
    }

    public List<TLDBContact> getContacts() {
        return getAllContacts();
    }

    /**
     * The contact behind the app user contactUin, or null.
     */
    public TLDBContact getContact(int contactUin) {
        // limit(1) without an order, so if several rows match, which one is returned is not
        // specified.
        List<TLDBContact> list = contactDao.queryBuilder().where(TLDBContactDao.Properties.Uin.eq(getCurrentUin()),
                TLDBContactDao.Properties.ContactUin.eq(contactUin)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Matches the given userUin rather than the logged-in user, and needs both the name and the
     * phone to match.
     */
    public boolean exists(String name, String phone, int userUin) {
        return contactDao.queryBuilder().where(TLDBContactDao.Properties.Uin.eq(userUin),
                TLDBContactDao.Properties.Name.eq(name), TLDBContactDao.Properties.Phone.eq(phone)).count() > 0;
    }

    /**
     * Stores the contact for the logged-in user, updating the row with the same phone number.
     */
    public void saveContact(String name, String phone, int contactUin, boolean registed) {
        int uin = getCurrentUin();
        // Matches on phone only, so saving the same phone under a new name overwrites the old name
        // instead of adding a row.
        List<TLDBContact> list = contactDao.queryBuilder().where(TLDBContactDao.Properties.Uin.eq(uin),
                TLDBContactDao.Properties.Phone.eq(phone)).limit(1).list();
        TLDBContact contact = list.isEmpty() ? new TLDBContact() : list.get(0);
        contact.setUin(uin);
        contact.setName(name);
        contact.setPhone(phone);
        contact.setContactUin(contactUin);
        contact.setRegisted(registed);
        // The found row keeps its key, so the replace overwrites that row; a new contact is
        // inserted.
        contactDao.insertOrReplace(contact);
    }

    private int getCurrentUin() {
        return TLUserManager.getUserInfo().numUin();
    }
}
