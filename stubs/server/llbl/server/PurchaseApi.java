// Replacement of the app's server (stand-in, see README): the calls for buying magic beans.
// The bean packages come from stubs/server/data/pay.json. An order is only recorded, unpaid: the
// beans would be credited when the payment service reports the order paid, which the stand-ins of
// Alipay and WeChat never do.
package llbl.server;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static llbl.server.ApiServer.reply;

class PurchaseApi {
    static final String UNPAID = "unpaid";

    /** The data file's contents. */
    static class Pay {
        int pageSize;
        List<Pack> packages;
    }

    static class Pack {
        String id, title, describes, price, imgurl;
        int beans;
    }

    /** The JSON body of submitBeanOrder (the app's SubmitOrder). */
    static class OrderRequest {
        String username, password;
        List<Map<String, String>> odBeanList;
    }

    /** A bean order: what it costs and the general beans it brings once paid. */
    static class Order {
        String id, subject, body, normalAmount, status;
        Store.User user;
        int beans;
    }

    static Pay pay;
    static final List<Order> orders = new ArrayList<Order>();

    static void register(final ApiServer server) {
        final Store store = server.store;
        pay = new Gson().fromJson(store.data("pay"), Pay.class);

        server.register("getBeanPro", request -> {
            request.user();
            Map<String, Object> reply = reply();
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            for (Pack p : request.page(pay.packages, pay.pageSize, reply)) {
                items.add(reply("id", p.id, "title", p.title, "describes", p.describes, "price", p.price,
                        "imgurl", server.url(p.imgurl)));
            }
            reply.put("beanList", items);
            return reply;
        });

        server.register("submitBeanOrder", request -> {
            OrderRequest body = request.json(OrderRequest.class);
            if (body == null) {
                throw new Refusal("订单内容为空");
            }
            Store.User user = store.login(body.username, body.password);
            if (body.odBeanList == null || body.odBeanList.isEmpty()) {
                throw new Refusal("没有需要结算的商品");
            }
            Order order = new Order();
            BigDecimal amount = BigDecimal.ZERO;
            StringBuilder text = new StringBuilder();
            for (Map<String, String> item : body.odBeanList) {
                Pack p = pack(item.get("id"));
                int num;
                try {
                    // the app counts a package whose quantity it didn't send once
                    num = item.get("beanNumber") == null ? 1 : Integer.parseInt(item.get("beanNumber"));
                } catch (NumberFormatException e) {
                    throw new Refusal("购买数量不正确");
                }
                if (num < 1) {
                    throw new Refusal("购买数量不正确");
                }
                // the price is this server's, whatever the app sent
                amount = amount.add(new BigDecimal(p.price).multiply(BigDecimal.valueOf(num)));
                order.beans += p.beans * num;
                text.append(text.length() == 0 ? "" : "，").append(p.title).append(" × ").append(num);
            }
            order.id = store.newId();
            order.user = user;
            order.subject = "魔豆购买";
            order.body = text.toString();
            order.normalAmount = amount.setScale(2).toPlainString();
            order.status = UNPAID;
            orders.add(0, order);
            return reply("allBeanOrder", reply("id", order.id, "subject", order.subject, "body", order.body,
                    "normalAmount", order.normalAmount));
        });
    }

    static Pack pack(String id) throws Refusal {
        for (Pack p : pay.packages) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        throw new Refusal("魔豆商品不存在");
    }
}
