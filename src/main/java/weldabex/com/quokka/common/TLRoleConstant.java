/*
 * Process-wide registry of role nodes, plus the storage paths for downloaded role files.
 * addRoleNodes files types 1 to 4 into separate maps keyed by role id and every other type into
 * one map keyed by type. The matchRoleType methods then pick the highest-priority node among a
 * user's role ids, and matchSpecialRole checks the type 10000 entry. Paths live in static fields
 * shared by all instances; two flags and a string extras map carry other state between callers.
 */
package weldabex.com.quokka.common;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import weldabex.com.quokka.common.model.TLRoleNode;

public class TLRoleConstant {

    private static final String TAG = "TLRoleConstant";
    /**
     * Read and written under double-checked locking; volatile ensures other threads see a fully
     * constructed instance.
     */
    private static volatile TLRoleConstant instance = null;
    public static String rootPath = "";
    public static String roleDirPath = "";

    /*
    已下载的等级文件的名字
     */
    public static final String ROLE_XML_FILE_NAME = "roleSrc.xml";
    public static final String ROLE_ZIP_FILE_NAME = "roleSrc.zip";


    /**
     * As private final ints set from literals these are compile-time constants, which lets them
     * serve as case labels in addRoleNodes.
     */
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;
    private final int typeFour = 4;
    private final int specialRoleType = 10000;

    private HashMap<String, TLRoleNode> roleMapType1 = new HashMap<String, TLRoleNode>();
    private HashMap<String, TLRoleNode> roleMapType2 = new HashMap<String, TLRoleNode>();
    private HashMap<String, TLRoleNode> roleMapType3 = new HashMap<String, TLRoleNode>();
    private HashMap<String, TLRoleNode> roleMapType4 = new HashMap<String, TLRoleNode>();
    private HashMap<Integer, TLRoleNode> roleMapByType = new HashMap<>();
    private HashMap<String, String> roleExtras = new HashMap<String, String>();

    public static TLRoleConstant getInstance() {
        if (instance == null) {
            synchronized (TLRoleConstant.class) {
                if (instance == null) {
                    instance = new TLRoleConstant();
                }
            }
        }
        return instance;
    }

    private boolean updated = false;
    private boolean checked = false;

    public TLRoleConstant() {
        // Paths are static, so once any instance has set rootPath, later instances skip
        // recomputing them.
        if (!TextUtils.isEmpty(rootPath)) {
            return;
        }
        initPaths();
    }

    public void initPaths() {
        String filesDir = QuokkaApp.initOnMainProcess().getFilesDir().getPath();
        StringBuilder sb = new StringBuilder(filesDir + File.separator).append("roleSrc").append(File.separator);
        File roleDir = new File(sb.toString());
        // Creates the filesDir/roleSrc/ directory when absent; roleDirPath drops the trailing
        // separator because File normalizes it away.
        if (!roleDir.exists()) {
            roleDir.mkdirs();
        }
        roleDirPath = roleDir.getPath();

        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files directory is used instead; either way rootPath ends with a slash.
        File dir = QuokkaApp.initOnMainProcess().getApplicationContext().getExternalFilesDir(roleDirPath);
        if (dir == null) {
            dir = QuokkaApp.initOnMainProcess().getApplicationContext().getFilesDir();
        }
        rootPath = dir.getPath() + "/";
    }

    public void reset() {
        initPaths();
        roleMapType1.clear();
        // Clears all node maps after recomputing paths, but leaves roleExtras and the updated and
        // checked flags as they were.
        roleMapByType.clear();

        roleMapType2.clear();
        roleMapType3.clear();
        roleMapType4.clear();

    }

    public void addRoleNodes(ArrayList<TLRoleNode> roleNodes) {
        if (roleNodes == null || roleNodes.size() == 0) return;
        for (TLRoleNode roleNode : roleNodes) {
            // A duplicate role id within a type replaces the earlier node; for other types only
            // the last node of each type survives, e.g. two type 10000 nodes leave just the
            // second.
            switch (roleNode.getRoleType()) {

                case typeOne:
                    roleMapType1.put(roleNode.getRoleId(), roleNode);
                    break;
                case typeTwo:
                    roleMapType2.put(roleNode.getRoleId(), roleNode);
                    break;
                case typeThree:
                    roleMapType3.put(roleNode.getRoleId(), roleNode);
                    break;
                case typeFour:
                    roleMapType4.put(roleNode.getRoleId(), roleNode);
                    break;
                default://其他类型按类型存放
                    roleMapByType.put(roleNode.getRoleType(), roleNode);
                    break;
            }

        }
    }

    public HashMap<String, TLRoleNode> getRoleMapType1() {
        return roleMapType1;
    }

    /**
     * The setters swap in the caller's own map, which addRoleNodes, reset and the matchers then
     * use directly.
     */
    public void setRoleMapType1(HashMap<String, TLRoleNode> roleMapType1) {
        this.roleMapType1 = roleMapType1;
    }

    public HashMap<String, TLRoleNode> getRoleMapType2() {
        return roleMapType2;
    }

    public void setRoleMapType2(HashMap<String, TLRoleNode> roleMapType2) {
        this.roleMapType2 = roleMapType2;
    }

    public HashMap<String, TLRoleNode> getRoleMapType3() {
        return roleMapType3;
    }

    public void setRoleMapType3(HashMap<String, TLRoleNode> roleMapType3) {
        this.roleMapType3 = roleMapType3;
    }

    public HashMap<String, TLRoleNode> getRoleMapType4() {
        return roleMapType4;
    }

    public void setRoleMapType4(HashMap<String, TLRoleNode> roleMapType4) {
        this.roleMapType4 = roleMapType4;
    }

    public TLRoleNode matchRoleType1(String[] roles) {
        if (roles == null || roles.length == 0) return null;
        // The blank node is the floor: a mapped node is copied in only with a strictly higher
        // priority, so for ids a (priority 2), b (5) and c (5) the result copies b and c loses the
        // tie. Unknown ids are ignored, and the returned object is new, not the map's node.
        TLRoleNode result = new TLRoleNode();
        for (String role : roles) {
            TLRoleNode node = roleMapType1.get(role);
            if (node != null
                    && node.getRolePriority() > result.getRolePriority())
                result.copyRoleNode(node);
        }

        if (result.getRoleType() != -1)
            return result;
        else
            return null;
    }

    /**
     * Same selection as matchRoleType1 over the type 2 map; the type 3 and 4 variants below differ
     * only in the map they read.
     */
    public TLRoleNode matchRoleType2(String[] roles) {
        if (roles == null || roles.length == 0) return null;
        TLRoleNode result = new TLRoleNode();
        for (String role : roles) {
            TLRoleNode node = roleMapType2.get(role);
            if (node != null
                    && node.getRolePriority() > result.getRolePriority())
                result.copyRoleNode(node);
        }

        if (result.getRoleType() != -1)
            return result;
        else
            return null;
    }

    public TLRoleNode matchRoleType3(String[] roles) {
        if (roles == null || roles.length == 0) return null;
        TLRoleNode result = new TLRoleNode();
        for (String role : roles) {
            TLRoleNode node = roleMapType3.get(role);
            if (node != null
                    && node.getRolePriority() > result.getRolePriority())
                result.copyRoleNode(node);
        }

        if (result.getRoleType() != -1)
            return result;
        else
            return null;
    }

    public TLRoleNode matchRoleType4(String[] roles) {
        if (roles == null || roles.length == 0) return null;
        TLRoleNode result = new TLRoleNode();
        for (String role : roles) {
            TLRoleNode node = roleMapType4.get(role);
            if (node != null
                    && node.getRolePriority() > result.getRolePriority())
                result.copyRoleNode(node);
        }

        if (result.getRoleType() != -1)
            return result;
        else
            return null;
    }


    public TLRoleNode matchSpecialRole(String[] roles) {
        if (roles == null || roles.length == 0) return null;
        // At most one special node exists, since the by-type map holds one node per type; it is
        // returned as the stored instance, not a copy.
        TLRoleNode specialRole = roleMapByType.get(specialRoleType);

        if (specialRole == null || specialRole.getRoleType() == -1)
            return null;
        // Each role element must be non-null, as equals is called on it.
        for (String role : roles) {
            if (role.equals(specialRole.getRoleId())) {
                return specialRole;
            }
        }

        return null;
    }


    public boolean getUpdated() {
        return this.updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public boolean getChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void putExtra(String key, String value) {
        roleExtras.put(key, value);
    }

    public String getExtra(String key) {
        // A missing key yields an empty string; a key stored with a null value still returns null.
        if (roleExtras.containsKey(key)) {
            return roleExtras.get(key);
        }
        return "";
    }

}
