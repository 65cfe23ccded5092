// Replacement of the app's server (stand-in, see README): what the server holds, in memory, loaded at
// start from the data files beside it (stubs/server/data).
package llbl.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static final File DATA_DIR = new File("stubs/server/data");
    /** Bean kinds by type: 1 general, 2 limited-time, 3 red-envelope. */
    public static final String[] BEAN_NAMES = {"", "通用魔豆", "限时魔豆", "红包魔豆"};

    public static class User {
        public String userName;
        public String password;
        public String nickName;
        public String sex;
        public String userimg;
        public String invitaCode;
        /** The user whose invitation code this user registered with. */
        public String inviter;
        /** Beans by type (index 1 to 3), bought and given. */
        public int[] bought = new int[4];
        public int[] given = new int[4];
        /** Day of the last daily sign-in (yyyy-MM-dd) and the consecutive days up to it. */
        public String lastSignIn;
        public int sumDay;
        /** Whether the user has logged in on this server (getLogin). */
        public boolean loggedIn;
        final List<Map<String, Object>> history = new ArrayList<Map<String, Object>>();

        public int total(int type) {
            return bought[type] + given[type];
        }

        public int total() {
            return total(1) + total(2) + total(3);
        }

        /** The user as the replies carry it (buser). */
        public Map<String, Object> buser() {
            return ApiServer.reply("userName", userName, "nickName", nickName, "sex", sex,
                    "userimg", userimg, "invitaCode", invitaCode);
        }
    }

    /** Files uploaded to the server, by their path under /llbl/. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private int nextId = 1;

    Store() throws IOException {
        List<User> initial = new Gson().fromJson(data("users"), new TypeToken<List<User>>() { }.getType());
        for (User user : initial) {
            users.put(user.userName, user);
        }
    }

    /** A data file of the server's, stubs/server/data/NAME.json. */
    public JsonElement data(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(DATA_DIR, name + ".json").toPath()),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public User login(String userName, String password) throws Refusal {
        User user = find(userName);
        if (user == null || password == null || !password.equals(user.password)) {
            throw new Refusal("用户名或密码错误");
        }
        return user;
    }

    /** The user of this phone number, or null. */
    public User find(String userName) {
        return userName == null ? null : users.get(userName);
    }

    /** The user whose invitation code this is, or null. */
    public User findByInvitaCode(String code) {
        for (User user : users.values()) {
            if (user.invitaCode.equals(code)) {
                return user;
            }
        }
        return null;
    }

    public User create(String userName, String password) {
        User user = new User();
        user.userName = userName;
        user.password = password;
        user.nickName = userName;
        user.sex = "1";
        user.userimg = "";
        user.invitaCode = "Y" + userName.substring(Math.max(0, userName.length() - 6)) + users.size();
        users.put(userName, user);
        return user;
    }

    /** A new id, unique in this server. */
    public String newId() {
        return String.valueOf(nextId++);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Credits beans of a type to the user and records the change; from is the user they came from, if any. */
    public void credit(User user, int type, int amount, boolean bought, String typeName, String description, User from) {
        if (bought) {
            user.bought[type] += amount;
        } else {
            user.given[type] += amount;
        }
        record(user, type, "+" + amount, typeName, description, from);
    }

    /** Takes beans of a type from the user (given ones first) and records the change; false when too few. */
    public boolean spend(User user, int type, int amount, String typeName, String description) {
        if (amount > user.total(type)) {
            return false;
        }
        int fromGiven = Math.min(amount, user.given[type]);
        user.given[type] -= fromGiven;
        user.bought[type] -= amount - fromGiven;
        record(user, type, "-" + amount, typeName, description, null);
        return true;
    }

    /** The user's bean changes, newest first. */
    public List<Map<String, Object>> history(User user) {
        return user.history;
    }

    private void record(User user, int type, String amount, String typeName, String description, User from) {
        user.history.add(0, ApiServer.reply("id", newId(), "beanUnitName", amount, "beansTypeName", BEAN_NAMES[type],
                "typeName", typeName, "description", description, "inputTime", now(),
                "from_UserName", from == null ? "" : from.userName, "nickName", from == null ? "" : from.nickName));
    }
}
