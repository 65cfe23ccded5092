// Replacement of the app's server (stand-in, see README): the exchange mall and order calls.
// Products, their comments and the shipping option come from stubs/server/data/mall.json.
package llbl.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static llbl.server.ApiServer.reply;

public class MallApi {
    /** Order states, as the app's order history reads them (link_StatusId). */
    static final String UNPAID = "4", PAID = "2", SHIPPED = "9", DONE = "11", CANCELLED = "5";

    /** The data file's contents. */
    static class Mall {
        int pageSize;
        int commentPageSize;
        Map<String, String> distribution;
        List<Product> products;
    }

    static class Product {
        String id, name, imgurl, curprice, price, limitPurchase, integral, integralMultiple, typeId, content;
        int stock, sales;
        List<String> images;
        List<Map<String, String>> colors;
        List<Map<String, String>> comments;
    }

    /** One order of one product, as the app submits it (submitOrderTwo). */
    static class Order {
        String odid, status, inputTime, color;
        Store.User user;
        Product product;
        int num, amount, shipping;
        String sendName, isFree, name, tel, address;
        boolean commented, deleted;
    }

    /** The JSON body of submitOrderTwo (the app's SubmitChangeOrder). */
    static class OrderRequest {
        String username, password;
        Map<String, String> addrObj;
        List<Map<String, String>> orderProductionList;
    }

    static Mall mall;
    static final List<Order> orders = new ArrayList<Order>();

    static void register(final ApiServer server) {
        final Store store = server.store;
        mall = new Gson().fromJson(store.data("mall"), Mall.class);

        server.register("productionList", request -> {
            request.user();
            List<Product> list = new ArrayList<Product>(mall.products);
            Comparator<Product> order = null;
            if ("2".equals(request.param("oftype"))) {
                order = Comparator.comparingInt(p -> p.sales);
            } else if ("1".equals(request.param("oftype"))) {
                order = Comparator.comparingInt(p -> beans(p.curprice));
            }
            if (order != null) {
                list.sort("desc".equals(request.param("odirection")) ? order.reversed() : order);
            }
            Map<String, Object> reply = reply();
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            for (Product p : request.page(list, mall.pageSize, reply)) {
                items.add(reply("id", p.id, "name", p.name, "imgurl", server.url(p.imgurl), "curprice", p.curprice,
                        "price", p.price));
            }
            reply.put("latestPublishList", items);
            return reply;
        });

        server.register("getProduction", request -> {
            request.user();
            Product p = product(request.param("pid"));
            List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
            for (String image : p.images) {
                images.add(reply("imgurl", server.url(image)));
            }
            Map<String, Object> production = reply("id", p.id, "name", p.name, "imgurl", server.url(p.imgurl),
                    "curprice", p.curprice, "price", p.price, "stock", String.valueOf(p.stock), "content", p.content,
                    "integral", p.integral, "integralMultiple", p.integralMultiple, "limitPurchase", p.limitPurchase,
                    "link_ProductionTypeId", p.typeId, "colorProductList", p.colors, "imgDetailList", images);
            return reply("production", production,
                    "commentList", p.comments.subList(0, Math.min(1, p.comments.size())));
        });

        server.register("getCommentList", request -> {
            request.user();
            Product p = product(request.param("pid"));
            Map<String, Object> reply = reply();
            reply.put("commentList", request.page(p.comments, mall.commentPageSize, reply));
            return reply;
        });

        server.register("distributionDetail", request -> {
            request.user();
            return reply("distribution", mall.distribution);
        });

        server.register("submitOrderTwo", request -> {
            OrderRequest body = request.json(OrderRequest.class);
            if (body == null) {
                throw new Refusal("订单内容为空");
            }
            Store.User user = store.login(body.username, body.password);
            if (body.orderProductionList == null || body.orderProductionList.size() != 1) {
                throw new Refusal("请选择一件商品");
            }
            Map<String, String> item = body.orderProductionList.get(0);
            Order order = new Order();
            order.user = user;
            order.product = product(item.get("id"));
            try {
                order.num = Integer.parseInt(item.get("num"));
            } catch (RuntimeException e) {
                throw new Refusal("数量不能为空");
            }
            if (order.num < 1) {
                throw new Refusal("数量不能为空");
            }
            order.color = item.get("color") == null ? "" : item.get("color");
            if (order.product.colors.isEmpty()) {
                order.color = "";
            } else if (!hasColor(order.product, order.color)) {
                throw new Refusal("类型不能为空");
            }
            checkLimit(order.product, user, order.num, null);
            if (order.num > order.product.stock) {
                throw new Refusal("库存不足");
            }
            Map<String, String> addr = body.addrObj;
            order.name = addr == null || addr.get("name") == null ? "" : addr.get("name").trim();
            order.tel = addr == null || addr.get("tel") == null ? "" : addr.get("tel").trim();
            order.address = addr == null || addr.get("address") == null ? "" : addr.get("address").trim();
            if ("1".equals(order.product.typeId)
                    && (order.name.isEmpty() || order.tel.isEmpty() || order.address.isEmpty())) {
                throw new Refusal("请选择收货地址");
            }
            // the shipping costs what this server's option says, whatever the app sent
            order.isFree = mall.distribution.get("isfree");
            order.sendName = mall.distribution.get("name");
            order.shipping = "1".equals(order.isFree) ? beans(mall.distribution.get("price")) : 0;
            order.amount = beans(order.product.curprice) * order.num + order.shipping;
            order.odid = store.newId();
            order.status = UNPAID;
            order.inputTime = Store.now();
            orders.add(0, order);
            return reply("oid", order.odid);
        });

        server.register("getOrderDetailList", request -> {
            Store.User user = request.user();
            List<Order> list = new ArrayList<Order>();
            for (Order order : orders) {
                if (order.user == user && !order.deleted && !CANCELLED.equals(order.status)) {
                    list.add(order);
                }
            }
            Map<String, Object> reply = reply();
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            for (Order order : request.page(list, 10, reply)) {
                items.add(row(server, order));
            }
            reply.put("orderDetailList", items);
            return reply;
        });

        server.register("getOrderDetail", request -> {
            Order order = order(request.user(), request.param("oid"));
            Map<String, Object> detail = row(server, order);
            detail.put("hyname", order.name);
            detail.put("kftel", order.tel);
            detail.put("hyaddress", order.address);
            detail.put("isFree", order.isFree);
            detail.put("sendName", order.sendName);
            detail.put("sendPrice", String.valueOf(order.shipping));
            detail.put("inputTime", order.inputTime);
            return reply("orderDetail", detail);
        });

        server.register("updateOrderStatus", request -> {
            Order order = order(request.user(), request.param("oid"));
            String type = String.valueOf(request.param("type"));
            if ("1".equals(type)) { // 确认收货
                if (!SHIPPED.equals(order.status)) {
                    throw new Refusal("订单尚未发货，不能确认收货");
                }
                order.status = DONE;
            } else if ("2".equals(type)) { // 删除订单
                if (!DONE.equals(order.status)) {
                    throw new Refusal("只能删除已完成的订单");
                }
                order.deleted = true;
            } else if ("3".equals(type)) { // 取消订单
                if (!UNPAID.equals(order.status)) {
                    throw new Refusal("只能取消待付款的订单");
                }
                order.status = CANCELLED;
            } else {
                throw new Refusal("操作不正确");
            }
            return reply();
        });

        server.register("submitComment", request -> {
            Store.User user = request.user();
            Order order = order(user, request.param("oid"));
            if (!order.product.id.equals(request.param("pid"))) {
                throw new Refusal("商品与订单不符");
            }
            if (!DONE.equals(order.status)) {
                throw new Refusal("确认收货后才能评价");
            }
            if (order.commented) {
                throw new Refusal("评论仅此一次");
            }
            String comment = request.param("comment") == null ? "" : request.param("comment").trim();
            if (comment.isEmpty()) {
                throw new Refusal("评论内容不能为空");
            }
            String userimg = user.userimg == null ? "" : user.userimg;
            Map<String, String> added = new LinkedHashMap<String, String>();
            added.put("nickName", user.nickName);
            added.put("userimg", userimg);
            added.put("content", comment);
            added.put("inputTime", Store.now());
            order.product.comments.add(0, added);
            order.commented = true;
            return reply();
        });
    }

    /**
     * getConfirmPass with an oid: checks the typed password and pays that unpaid order in beans,
     * limited-time beans first ("在兑换商城兑换时优先使用"), then general beans; red-envelope beans can't
     * be used by their owner.
     */
    static Object payOrder(ApiServer server, Request request, Store.User user) throws Refusal {
        Order order = order(user, request.param("oid"));
        if (!UNPAID.equals(order.status)) {
            throw new Refusal("该订单不是待付款订单");
        }
        if (!user.password.equals(request.param("confirmPass"))) {
            throw new Refusal("密码错误，请重新输入");
        }
        checkLimit(order.product, user, order.num, order);
        if (order.num > order.product.stock) {
            throw new Refusal("库存不足");
        }
        if (user.total(2) + user.total(1) < order.amount) {
            throw new Refusal("魔豆不足");
        }
        int limited = Math.min(user.total(2), order.amount);
        String description = "兑换" + order.product.name;
        if (limited > 0) {
            server.store.spend(user, 2, limited, "兑换商品", description);
        }
        if (order.amount > limited) {
            server.store.spend(user, 1, order.amount - limited, "兑换商品", description);
        }
        order.product.stock -= order.num;
        order.product.sales += order.num;
        order.status = PAID;
        return reply();
    }

    /** The shop sends a paid order (done by the shop's staff, outside the app). */
    public static void ship(String oid) {
        for (Order order : orders) {
            if (order.odid.equals(oid) && PAID.equals(order.status)) {
                order.status = SHIPPED;
                return;
            }
        }
        throw new IllegalArgumentException("no paid order " + oid);
    }

    /** A row of the order history. */
    private static Map<String, Object> row(ApiServer server, Order order) {
        Product p = order.product;
        int points = p.integral == null || p.integral.isEmpty() ? 0 : beans(p.integral) * order.num;
        return reply("odid", order.odid, "link_Pid", p.id, "link_Pname", order.color.isEmpty() ? p.name
                : p.name + "（" + order.color + "）", "imgurl", server.url(p.imgurl),
                "actualPrice", String.valueOf(beans(p.curprice)), "normalPrice", String.valueOf(beans(p.price)),
                "odNumber", String.valueOf(order.num), "odActualAmount", String.valueOf(order.amount),
                "expPer", String.valueOf(points), "link_StatusId", order.status, "link_StatusName", statusName(order.status),
                "flag", order.commented ? "1" : "0", "link_ProductionTypeId", p.typeId);
    }

    private static String statusName(String status) {
        switch (status) {
        case UNPAID:
            return "待付款";
        case PAID:
            return "等待发货";
        case SHIPPED:
            return "待收货";
        case DONE:
            return "交易完成";
        default:
            return "已取消";
        }
    }

    /** Refuses more than the product's per-person limit, counting the user's other live orders of it. */
    private static void checkLimit(Product p, Store.User user, int num, Order except) throws Refusal {
        int limit = beans(p.limitPurchase);
        if (limit <= 0) {
            return;
        }
        int before = 0;
        for (Order order : orders) {
            if (order != except && order.user == user && order.product == p && !CANCELLED.equals(order.status)) {
                before += order.num;
            }
        }
        if (before + num > limit) {
            throw new Refusal("不能大于限购件数，每人限购" + limit + "件");
        }
    }

    private static boolean hasColor(Product p, String color) {
        for (Map<String, String> c : p.colors) {
            if (c.get("name").equals(color)) {
                return true;
            }
        }
        return false;
    }

    private static Product product(String id) throws Refusal {
        for (Product p : mall.products) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        throw new Refusal("商品不存在");
    }

    private static Order order(Store.User user, String oid) throws Refusal {
        for (Order order : orders) {
            if (order.odid.equals(oid) && order.user == user && !order.deleted) {
                return order;
            }
        }
        throw new Refusal("订单不存在");
    }

    /** A price in beans, "120.00" -> 120. */
    private static int beans(String price) {
        try {
            return (int) Math.round(Double.parseDouble(price));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
