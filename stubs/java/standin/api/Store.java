package standin.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the API server's database: what the clients sent, kept in memory for the life of
 * the process. Accounts have their own index; everything else (follows, posts, messages, rooms,
 * orders...) goes into named tables of JSON rows that the paths of each part fill and list back.
 */
public class Store {
    private final Map<Integer, Account> accountsByUin = new HashMap<>();
    private final Map<String, Account> accountsByPhone = new HashMap<>();
    private final Map<String, Account> accountsByOpenId = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final AtomicInteger nextUin = new AtomicInteger(100001);
    private final AtomicInteger nextId = new AtomicInteger(1);

    public synchronized Account accountByUin(int uin) {
        return accountsByUin.get(uin);
    }

    public synchronized Account accountByPhone(String phone) {
        return accountsByPhone.get(phone);
    }

    /**
     * The account of a phone, made (without password) the first time the phone is seen.
     */
    public synchronized Account accountForPhone(String phone) {
        Account account = accountsByPhone.get(phone);
        if (account == null) {
            account = newAccount();
            account.phone = phone;
            accountsByPhone.put(phone, account);
        }
        return account;
    }

    /**
     * The account of a device or third-party open id, made the first time it is seen.
     */
    public synchronized Account accountForOpenId(String openId) {
        Account account = accountsByOpenId.get(openId);
        if (account == null) {
            account = newAccount();
            account.openId = openId;
            accountsByOpenId.put(openId, account);
        }
        return account;
    }

    private Account newAccount() {
        Account account = new Account(nextUin.getAndIncrement());
        accountsByUin.put(account.uin, account);
        return account;
    }

    /**
     * Gives the account a new session key; the old one stops working.
     */
    public synchronized String newSession(Account account) {
        account.sessionKey = UUID.randomUUID().toString().replace("-", "");
        return account.sessionKey;
    }

    /**
     * The account whose uin and session key match, or null.
     */
    public synchronized Account session(String uin, String sessionKey) {
        if (uin == null || sessionKey == null || sessionKey.isEmpty()) {
            return null;
        }
        try {
            Account account = accountsByUin.get(Integer.parseInt(uin));
            return account != null && sessionKey.equals(account.sessionKey) ? account : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public synchronized String newSmsCode(String phone) {
        String code = String.valueOf(100000 + (Math.abs(phone.hashCode()) + smsCodes.size()) % 900000);
        smsCodes.put(phone, code);
        return code;
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * The rows of a table (created empty on first use). Lock the store while going over them.
     */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /**
     * Adds a row to a table, giving it an "id" when it has none, and returns it.
     */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId.getAndIncrement());
        }
        table(table).add(row);
        return row;
    }

    public int nextId() {
        return nextId.getAndIncrement();
    }
}
