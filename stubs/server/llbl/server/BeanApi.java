// Replacement of the app's server (stand-in, see README): the sign-in screen, bean kinds and bean record calls.
package llbl.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static llbl.server.ApiServer.reply;

class BeanApi {
    /** Products that the sign-in page shows: the last ones of the mall's list, newest first. */
    static final int LATEST = 5;
    /** Bean changes on one page of the bean record. */
    static final int HISTORY_PAGE_SIZE = 10;

    static void register(final ApiServer server) {
        final Store store = server.store;

        // The sign-in page: today's state, consecutive days, beans for signing in, the latest products.
        server.register("getInInput", request -> {
            Store.User user = request.user();
            JsonArray products = store.data("mall").getAsJsonObject().getAsJsonArray("products");
            List<Map<String, Object>> latest = new ArrayList<Map<String, Object>>();
            for (int i = products.size() - 1; i >= 0 && latest.size() < LATEST; i--) {
                JsonObject p = products.get(i).getAsJsonObject();
                latest.add(reply("id", p.get("id").getAsString(), "name", p.get("name").getAsString(),
                        "imgurl", server.url(p.get("imgurl").getAsString()),
                        "curprice", p.get("curprice").getAsString(), "price", p.get("price").getAsString()));
            }
            boolean signed = LoginApi.day(0).equals(user.lastSignIn);
            return reply("flag", signed ? "1" : "0", "sumDay", String.valueOf(LoginApi.streak(user)),
                    "giveBean", String.valueOf(LoginApi.signInBeans(store)), "latestPublishList", latest);
        });

        // One kind of beans (beanType 1 general, 2 limited-time, 3 red-envelope): bought, given, total.
        server.register("getGeneral", request -> {
            Store.User user = request.user();
            int type;
            try {
                type = Integer.parseInt(request.param("beanType"));
            } catch (NumberFormatException e) {
                type = 0;
            }
            if (type < 1 || type >= Store.BEAN_NAMES.length) {
                throw new Refusal("魔豆类型错误");
            }
            return reply("buyBean", String.valueOf(user.bought[type]), "giveBean", String.valueOf(user.given[type]),
                    "sumBean", String.valueOf(user.total(type)));
        });

        // The user's bean changes, newest first, a page at a time.
        server.register("getMyBeanHistory", request -> {
            Store.User user = request.user();
            Map<String, Object> reply = reply();
            reply.put("userBeanHistoryList", request.page(store.history(user), HISTORY_PAGE_SIZE, reply));
            return reply;
        });
    }
}
