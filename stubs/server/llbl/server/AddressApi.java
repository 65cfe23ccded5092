// Replacement of the app's server (stand-in, see README): the shipping-address calls.
package llbl.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static llbl.server.ApiServer.reply;

class AddressApi {
    /** Each user's addresses (fields as the app reads them: id, name, tel, address, isDefault), by user name. */
    static final Map<String, List<Map<String, Object>>> ADDRESSES = new HashMap<String, List<Map<String, Object>>>();

    static void register(final ApiServer server) {
        final Store store = server.store;
        server.register("listAddrObj", request -> reply("addressList", new ArrayList<Map<String, Object>>(of(request.user()))));
        server.register("addAddrObj", request -> {
            Store.User user = request.user();
            Map<String, Object> address = reply("id", store.newId());
            fill(request, user, address);
            of(user).add(address);
            return reply("message", "添加成功");
        });
        server.register("updateAddrObj", request -> {
            Store.User user = request.user();
            fill(request, user, find(user, request.param("addrObj.id")));
            return reply("message", "修改成功");
        });
        server.register("deleteAddrObj", request -> {
            Store.User user = request.user();
            of(user).remove(find(user, request.param("aid")));
            return reply("message", "删除成功");
        });
    }

    static List<Map<String, Object>> of(Store.User user) {
        return ADDRESSES.computeIfAbsent(user.userName, name -> new ArrayList<Map<String, Object>>());
    }

    /** The user's address of this id; another user's address is refused as missing. */
    static Map<String, Object> find(Store.User user, String id) throws Refusal {
        for (Map<String, Object> address : of(user)) {
            if (address.get("id").equals(id)) {
                return address;
            }
        }
        throw new Refusal("收货地址不存在");
    }

    /** Takes the fields that the screens send; an address made the default clears the user's other default. */
    private static void fill(Request request, Store.User user, Map<String, Object> address) throws Refusal {
        String name = required(request, "addrObj.name", "收货人姓名不能为空");
        String tel = required(request, "addrObj.tel", "联系方式不能为空");
        String text = required(request, "addrObj.address", "详细地址不能为空");
        boolean isDefault = "1".equals(request.param("addrObj.isDefault"));
        if (isDefault) {
            for (Map<String, Object> other : of(user)) {
                other.put("isDefault", "0");
            }
        }
        address.put("name", name);
        address.put("tel", tel);
        address.put("address", text);
        address.put("isDefault", isDefault ? "1" : "0");
    }

    private static String required(Request request, String field, String refusal) throws Refusal {
        String value = request.param(field);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(refusal);
        }
        return value.trim();
    }
}
