// Replacement of the app's server (stand-in, see README): log in, the home page, my box, daily sign-in.
package llbl.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static llbl.server.ApiServer.reply;

class LoginApi {

    static void register(final ApiServer server) {
        final Store store = server.store;
        server.register("getLogin", request -> {
            Store.User user = request.user();
            user.loggedIn = true;
            return reply("buser", user.buser());
        });
        server.register("getBox", request -> {
            Store.User user = request.user();
            return reply("generalBean", user.total(1), "limitBean", user.total(2), "redBean", user.total(3),
                    "sumBean", user.total());
        });
        server.register("getFirstPage", request -> {
            Store.User user = request.user();
            JsonObject page = store.data("firstpage").getAsJsonObject();
            List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
            for (JsonElement banner : page.getAsJsonArray("banners")) {
                JsonObject b = banner.getAsJsonObject();
                banners.add(reply("id", b.get("id").getAsString(), "imgurl", server.url(b.get("imgurl").getAsString())));
            }
            boolean signed = day(0).equals(user.lastSignIn);
            return reply("generalBean", user.total(1), "limitBean", user.total(2), "redBean", user.total(3),
                    "imgFirstList", banners, "flag", signed ? "1" : "0", "sumDay", String.valueOf(streak(user)),
                    "giveBean", String.valueOf(signInBeans(store)));
        });
        server.register("getIn", request -> {
            Store.User user = request.user();
            if (day(0).equals(user.lastSignIn)) {
                throw new Refusal("今天已经签到过了");
            }
            int give = signInBeans(store);
            user.sumDay = streak(user) + 1;
            user.lastSignIn = day(0);
            store.credit(user, 1, give, false, "签到", "连续签到" + user.sumDay + "天", null);
            return reply("sumDay", String.valueOf(user.sumDay), "giveBean", String.valueOf(give));
        });
    }

    /** Beans that one daily sign-in gives, from the data file. */
    static int signInBeans(Store store) {
        return store.data("firstpage").getAsJsonObject().get("signInBeans").getAsInt();
    }

    /** Consecutive days of sign-in that still count today: the run ending today or yesterday. */
    static int streak(Store.User user) {
        return day(0).equals(user.lastSignIn) || day(-1).equals(user.lastSignIn) ? user.sumDay : 0;
    }

    /** The date (yyyy-MM-dd) of today plus offset days. */
    static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }
}
