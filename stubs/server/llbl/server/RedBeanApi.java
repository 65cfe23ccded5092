// Replacement of the app's server (stand-in, see README): the red-envelope calls.
package llbl.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static llbl.server.ApiServer.reply;

class RedBeanApi {
    /** Envelopes in a list "我的红包": 2 received by the user, 3 sent by the user. */
    static final String RECEIVED = "2";
    static final String SENT = "3";
    /** The usage limit of each bean kind, as the three bean screens explain it. */
    static final String[] LIMITS = {"", "没有使用限制，永久有效", "当月有效，月底清零", "无法自用，仅供赠送好友使用"};
    static final int PAGE_SIZE = 10;

    /** One red envelope, sent by one user to another. */
    static class Envelope {
        String id;
        Store.User sender;
        Store.User receiver;
        /** The kind of beans the receiver gets. */
        int kind;
        int amount;
        boolean opened;
        String inputTime;
    }

    /** All envelopes, newest first. */
    static final List<Envelope> envelopes = new ArrayList<Envelope>();

    static void register(final ApiServer server) {
        final Store store = server.store;
        server.register("getRedBeanInput", request -> {
            Store.User user = request.user();
            for (Envelope envelope : envelopes) {
                if (envelope.receiver == user && !envelope.opened) {
                    return reply("flag", "0");
                }
            }
            return reply("flag", "1");
        });
        server.register("getConfirmPass", request -> {
            Store.User user = request.user();
            if (request.param("oid") != null) {
                return MallApi.payOrder(server, request, user);
            }
            if (!user.password.equals(request.param("confirmPass"))) {
                throw new Refusal("密码错误，请重新输入");
            }
            return reply();
        });
        server.register("giveRedBean", request -> {
            Store.User user = request.user();
            int type = beanType(request.param("beanType"));
            int amount;
            try {
                amount = Integer.parseInt(request.param("sendBean").trim());
            } catch (RuntimeException e) {
                throw new Refusal("红包数量不正确");
            }
            if (amount < 1) {
                throw new Refusal("红包不少于1");
            }
            Store.User friend = store.find(request.param("mobile"));
            if (friend == null) {
                throw new Refusal("该好友还没有注册");
            }
            if (friend == user) {
                throw new Refusal("不能给自己发红包");
            }
            if (!store.spend(user, type, amount, "发红包", "发红包给" + friend.userName)) {
                throw new Refusal(Store.BEAN_NAMES[type] + "不足");
            }
            Envelope envelope = new Envelope();
            envelope.id = store.newId();
            envelope.sender = user;
            envelope.receiver = friend;
            // 红包魔豆赠送好友后变为限时魔豆；通用、限时魔豆不变
            envelope.kind = type == 3 ? 2 : type;
            envelope.amount = amount;
            envelope.inputTime = Store.now();
            envelopes.add(0, envelope);
            return reply("message", "红包已发给" + friend.userName);
        });
        server.register("getMyRedPckBeanHistory", request -> {
            Store.User user = request.user();
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Envelope envelope : envelopes) {
                if (envelope.receiver == user) {
                    mine.add(row(envelope, RECEIVED, "来自", envelope.sender));
                } else if (envelope.sender == user) {
                    mine.add(row(envelope, SENT, "发给", envelope.receiver));
                }
            }
            Map<String, Object> reply = reply();
            reply.put("userBeanHistoryList", request.page(mine, PAGE_SIZE, reply));
            return reply;
        });
        server.register("getRedBeanDetail", request -> {
            Store.User user = request.user();
            Envelope envelope = null;
            for (Envelope e : envelopes) {
                if (e.id.equals(request.param("rbid")) && (e.receiver == user || e.sender == user)) {
                    envelope = e;
                }
            }
            if (envelope == null) {
                throw new Refusal("红包不存在");
            }
            if (envelope.receiver == user && !envelope.opened) {
                // 拆红包：魔豆归收到的人
                envelope.opened = true;
                store.credit(user, envelope.kind, envelope.amount, false, "红包",
                        "拆开" + envelope.sender.nickName + "的红包", envelope.sender);
            }
            Store.User sender = envelope.sender;
            String userimg = sender.userimg == null || sender.userimg.isEmpty() || sender.userimg.startsWith("http")
                    ? sender.userimg : server.url(sender.userimg);
            return reply("userBeanHistory", reply("id", envelope.id, "beanUnitName", envelope.amount + "魔豆",
                    "beansTypeName", Store.BEAN_NAMES[envelope.kind] + "：" + LIMITS[envelope.kind],
                    "from_UserName", sender.userName, "nickName", sender.nickName, "userimg", userimg));
        });
    }

    /** The bean type of a call's beanType field, or a refusal. */
    static int beanType(String value) throws Refusal {
        if ("1".equals(value) || "2".equals(value) || "3".equals(value)) {
            return Integer.parseInt(value);
        }
        throw new Refusal("魔豆类型不正确");
    }

    /** One envelope as a row of "我的红包"; other is the user on the other side. */
    static Map<String, Object> row(Envelope envelope, String type, String typeName, Store.User other) {
        return reply("id", envelope.id, "type", type, "flag", envelope.opened ? "1" : "0",
                "beanUnitName", envelope.amount + "魔豆", "beansTypeName", Store.BEAN_NAMES[envelope.kind],
                "description", LIMITS[envelope.kind], "from_UserName", other.userName,
                "inputTime", envelope.inputTime, "typeName", typeName);
    }
}
