// Replacement of the app's server (stand-in, see README): the calls of the personal centre (avatar, nickname and
// sex, invitation history). The password is changed by RegisterApi's updatePwd.
package llbl.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static llbl.server.ApiServer.reply;

class ProfileApi {
    /** Rows of the invitation history on one page. */
    static final int INVITES_PER_PAGE = 10;
    /** The history's type name of the beans that an invitation earns (see RegisterApi.getRegister). */
    static final String INVITE_TYPE = "邀请";

    static void register(final ApiServer server) {
        final Store store = server.store;
        // 头像：multipart 的 img 文件（PNG 或 JPEG），存下后由 /llbl/userfiles/ 提供
        server.register("updateHeadImg", request -> {
            Store.User user = request.user();
            byte[] img = request.file("img");
            if (img == null || img.length == 0) {
                throw new Refusal("请选择头像图片");
            }
            if (!isImage(img)) {
                throw new Refusal("头像必须是PNG或JPEG图片");
            }
            String path = "userfiles/head/" + user.userName + "-" + store.newId() + ".png";
            store.files.put(path, img);
            user.userimg = server.url(path);
            return reply("message", "头像修改成功", "buser", user.buser());
        });
        // 昵称（nickName）或性别（sex：1 男，2 女）
        server.register("updateBuserByName", request -> {
            Store.User user = request.user();
            String nickName = request.param("nickName");
            String sex = request.param("sex");
            if (nickName != null) {
                if (nickName.trim().isEmpty()) {
                    throw new Refusal("昵称不能为空");
                }
                user.nickName = nickName.trim();
            } else if (sex != null) {
                if (!sex.equals("1") && !sex.equals("2")) {
                    throw new Refusal("性别只能是男或女");
                }
                user.sex = sex;
            } else {
                throw new Refusal("没有要修改的内容");
            }
            return reply("message", "修改成功", "buser", user.buser());
        });
        // 用这个用户的邀请码注册的用户和每人为他赚到的魔豆，最新的在前，分页；sumBeans 是全部的合计
        server.register("getInviteList", request -> {
            Store.User user = request.user();
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            int sum = 0;
            for (Map<String, Object> change : store.history(user)) {
                Store.User invited = store.find(String.valueOf(change.get("from_UserName")));
                if (!INVITE_TYPE.equals(change.get("typeName")) || invited == null
                        || !user.userName.equals(invited.inviter)) {
                    continue;
                }
                int beans = Integer.parseInt(String.valueOf(change.get("beanUnitName")).replace("+", ""));
                sum += beans;
                all.add(reply("id", change.get("id"), "inputTime", change.get("inputTime"),
                        "invite_UserName", invited.userName, "bean", String.valueOf(beans)));
            }
            Map<String, Object> reply = reply("sumBeans", String.valueOf(sum));
            reply.put("inviteHistoryList", request.page(all, INVITES_PER_PAGE, reply));
            return reply;
        });
    }

    private static boolean isImage(byte[] img) {
        boolean png = img.length > 8 && (img[0] & 0xff) == 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
        boolean jpeg = img.length > 3 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
        return png || jpeg;
    }
}
