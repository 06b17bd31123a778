package com.garderio.pcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.PublicGroupsSeachActivity;
import com.galvavan.R;
import com.garderio.pcat.activity.AddContactActivity;
import com.garderio.pcat.activity.ChatActivity;
import com.garderio.pcat.activity.GroupSimpleDetailActivity;
import com.garderio.pcat.activity.ImgActivity;
import com.garderio.pcat.activity.MainActivity;
import com.garderio.pcat.activity.PhoneContactActivity;
import com.garderio.pcat.activity.ScannerActivity;
import com.garderio.pcat.activity.ShareActivity;
import com.garderio.pcat.activity.UserInfoActivity;
import com.garderio.pcat.activity.WebViewActivity;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.model.Img;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Jobs: invite, phone contacts, scan, add a friend, a profile, chat, join a group; from the launcher. */
public class SocialTest extends AppTest {

    /** The phone's contacts (rows as a test puts them in), answering PhoneContactActivity's query. */
    public static class Contacts extends ContentProvider {
        /**
         * Kept in insertion order, and query returns them in that order, so the test inserts rows
         * already sorted by their sort key.
         */
        final List<ContentValues> rows = new ArrayList<ContentValues>();
        public boolean onCreate() { return true; }
        /**
         * Returns the table URI it was given, not a row URI; the test ignores the result.
         */
        public Uri insert(Uri uri, ContentValues v) { rows.add(v); return uri; }
        /**
         * Selection, arguments and sort order are ignored: every stored row comes back, holding
         * only the requested columns.
         */
        public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(cols);
            for (ContentValues v : rows) {
                Object[] row = new Object[cols.length];
                // A column the row lacks reads as null, since ContentValues.get gives null for an
                // absent key; e.g. asking for display name, number and photo id gives Alice's row
                // as "Alice", "138-0000-1111", null.
                for (int i = 0; i < cols.length; i++) row[i] = v.get(cols[i]);
                c.addRow(row);
            }
            return c;
        }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The title bar's "添加好友" with a search for the login name. */
    private AddContactActivity search(MainActivity main, String loginName) throws Exception {
        // Starts from the main screen and returns the add-contact screen right after the search
        // click, without waiting for a result; callers that need the found row go through found.
        click(main, R.id.main_add);
        AddContactActivity add = next(main, AddContactActivity.class);
        // The name goes in unchecked, so an empty string reaches the screen's own validation.
        type(add, R.id.edit_note, loginName);
        click(add, R.id.search);
        return add;
    }

    /** The search's result row: the found member, with the add button as its third child. */
    private static ViewGroup found(AddContactActivity add) throws Exception {
        // The result row stays hidden until a search finds someone, so this waits for it to become
        // visible before handing it back.
        waitFor(() -> add.findViewById(R.id.ll_user).getVisibility() == View.VISIBLE);
        return (ViewGroup) add.findViewById(R.id.ll_user);
    }

    /** A member's profile, opened from the found user's avatar. */
    private UserInfoActivity profile(MainActivity main, String loginName) throws Exception {
        AddContactActivity add = search(main, loginName);
        found(add);
        click(add, R.id.avatar);
        UserInfoActivity info = next(add, UserInfoActivity.class);
        // Returns only once the nickname has text, so callers can read the profile's fields
        // directly.
        waitFor(() -> ((TextView) info.findViewById(R.id.tv_nc)).length() > 0);
        return info;
    }

    /** Types into the newest input dialog and presses its OK button. */
    private static void confirm(String text) {
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
        // The dialog's whole custom view is cast to EditText, so this fits only input dialogs
        // whose view is that single field.
        ok();
    }

    /**
     * Joins every text of the demo alert screen started from the given activity, each followed by
     * a bar, so callers match a message as contains(message + "|").
     */
    private static String alertMsg(Activity from) throws Exception {
        return texts(next(from, com.easemob.chatuidemo.activity.AlertDialog.class).getWindow().getDecorView());
    }

    @Test
    public void inviteFriendsAndShareAPageGoThroughUmeng() throws Exception {
        // One teacher makes the invite page read 名师1位 later in this test and gives the home screen
        // a name to wait for.
        server.store.addTeacher(map("name", "张大师", "gender", "1", "teacherBorn", "1970-1-1"));
        MainActivity main = launchMain("老王");
        click(main, R.id.tab_friend);
        click(main, R.id.rl_yqhy);
        ShareActivity share = next(main, ShareActivity.class);
        click(share, R.id.ll_wx);
        // Choosing a share target finishes the share screen at once.
        assertTrue(share.isFinishing());
        UMSocialService.Share shared = UMSocialService.lastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.media);
        assertSame(share, shared.from);
        // flag=0 marks the invite share; the teacher page below shares the same URL with flag=1.
        assertEquals(AppConfig.share_url + "?flag=0", shared.targetUrl);
        assertEquals(main.getString(R.string.app_name), shared.title);
        // Fetches the shared page from the stub server to check it counts the one teacher added
        // above.
        assertTrue(StubServer.fetch(shared.targetUrl).contains("名师1位"));

        click(main, R.id.tab_home);
        // Waits until the home tab shows the added teacher before opening the teacher entry.
        waitFor(() -> "张大师".equals(text(main, R.id.tv_msName)));
        click(main, R.id.ll_teacher);
        WebViewActivity page = next(main, WebViewActivity.class);
        click(page, R.id.tv_right);
        share = next(page, ShareActivity.class);
        click(share, R.id.ll_qq);
        shared = UMSocialService.lastShare();
        assertEquals(SHARE_MEDIA.QQ, shared.media);
        assertSame(share, shared.from);
        // A teacher page is shared under the teacher's name, not the app name used for invites.
        assertEquals("张大师", shared.title);
        assertEquals(AppConfig.share_url + "?flag=1", shared.targetUrl);
    }

    @Test
    public void phoneContactsMarkMembersAndInviteOthersBySms() throws Exception {
        // Login names are phone numbers here; the test below cuts them by position.
        String friend = member("小李").getString("loginName");
        String other = newPhone();
        // Registered before any insert and before the contacts screen exists, so both the inserts
        // and the screen's query reach this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Alice's number is the friend's login name split 3-4-rest, e.g. 13800001111 becomes
        // 138-0000-1111, so the member match must see past the dashes; Bob's fresh number is
        // expected to get an invite.
        String[][] people = { { "Alice", friend.substring(0, 3) + "-" + friend.substring(3, 7) + "-" + friend.substring(7), "A" },
                { "Bob", other, "B" } };
        for (String[] p : people) {
            ContentValues v = new ContentValues();
            v.put(Phone.DISPLAY_NAME, p[0]);
            v.put(Phone.NUMBER, p[1]);
            // Sort keys A and B become the section letters that head each row in the expected
            // text.
            v.put(Phone.SORT_KEY_PRIMARY, p[2]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, v);
        }
        MainActivity main = launchMain("老王");
        click(main, R.id.tab_friend);
        click(main, R.id.rl_txl);
        PhoneContactActivity contacts = next(main, PhoneContactActivity.class);
        ListView lv = (ListView) contacts.findViewById(R.id.lv_contact);
        // Robolectric lays out no list children by itself; this creates them so texts and
        // getChildAt can reach the rows.
        shadowOf(lv).populateItems();
        // Alice's row shows her member name and an add button, Bob's only an invite button; each
        // row view carries its own section letter.
        waitFor(() -> texts(lv).equals("A|Alice|牌猫用户：小李|加好友|B|Bob|邀请|"));

        ((ViewGroup) lv.getChildAt(0)).findViewById(R.id.tv_btn).performClick();
        // The member's button opens the profile with the login name, without dashes.
        assertEquals(friend, next(contacts, UserInfoActivity.class).getIntent().getStringExtra("loginName"));
        ((ViewGroup) lv.getChildAt(1)).findViewById(R.id.tv_btn).performClick();
        // Bob's button starts an SMS to his number, whose body carries the download text.
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + other, sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("下载链接"));
    }

    @Test
    public void scanningALoginNameOpensThatMembersProfile() throws Exception {
        String friend = member("小李").getString("loginName");
        MainActivity main = launchMain("老王");
        click(main, R.id.tab_friend);
        click(main, R.id.rl_tx4);
        ScannerActivity scanner = next(main, ScannerActivity.class);
        // Calls the decode callback directly, as if the camera had read the friend's login name.
        scanner.handleDecode(friend);
        UserInfoActivity info = next(scanner, UserInfoActivity.class);
        // A known member ends the scanner once the profile opens, unlike the unknown code in a
        // later test.
        assertTrue(scanner.isFinishing());
        waitFor(() -> "小李".equals(text(info, R.id.tv_nc)));
    }

    @Test
    public void addContactSendsTheFriendInvitationWithItsReason() throws Exception {
        String friend = member("小李").getString("loginName");
        MainActivity main = launchMain("老王");
        AddContactActivity add = search(main, friend);
        ViewGroup row = found(add);
        assertEquals("小李", text(add, R.id.name));
        // Child 2 of the found row is the add button; it asks for a reason first.
        row.getChildAt(2).performClick();
        confirm("我是老王");
        waitFor(() -> add.getString(R.string.send_successful).equals(toast()));
        EMContactManager.Invitation inv = EMContactManager.getInstance().getInvitations().get(0);
        // One string compares sender, receiver and reason, e.g. 13900002222>13800001111:我是老王.
        assertEquals(user.getLoginName() + ">" + friend + ":我是老王", inv.from + ">" + inv.to + ":" + inv.reason);
        // A new search hides 小李 at once: add would act on the new name, not yet found.
        type(add, R.id.edit_note, newPhone());
        add.findViewById(R.id.search).performClick();
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void profileShowsTheMemberAndPhotoAndSendsAFriendRequest() throws Exception {
        // Every profile field the screen shows is seeded, plus an avatar path for the photo
        // viewer.
        String friend = member("小李", "gender", "女", "cityName", "上海", "signed", "常来打牌", "playIds", "斗地主",
                "head", "/upload/li.png").getString("loginName");
        MainActivity main = launchMain("老王");
        UserInfoActivity info = profile(main, friend);
        String shown = texts(info.getWindow().getDecorView());
        // The ID hides the fourth to seventh digits, so 13800001111 shows as ID:138****1111; the
        // button reads 加好友 since the two are not yet contacts.
        assertTrue(shown, shown.contains("小李|") && shown.contains("ID:" + friend.substring(0, 3) + "****" + friend.substring(7))
                && shown.contains("上海|") && shown.contains("常来打牌|") && shown.contains("斗地主|") && shown.contains("加好友|"));
        click(info, R.id.iv_tx);
        ImgActivity photos = next(info, ImgActivity.class);
        // The avatar opens the photo viewer with a one-item list holding the head path, titled
        // position over count.
        assertEquals("/upload/li.png", ((Img) ((List<?>) photos.getIntent().getSerializableExtra("imgList")).get(0)).getImgUrl());
        assertEquals("1/1", text(photos, R.id.tv_title));

        click(info, R.id.bt_jhy);
        confirm("一起打牌");
        // Waits for the invitation instead of reading it at once after the dialog closes.
        waitFor(() -> !EMContactManager.getInstance().getInvitations().isEmpty());
        assertEquals("一起打牌", EMContactManager.getInstance().getInvitations().get(0).reason);
    }

    @Test
    public void chatShowsTheConversationAndSendsText() throws Exception {
        String friend = member("小李").getString("loginName");
        MainActivity main = launchMain("老王");
        // Making them contacts first is what turns the profile button into 发消息.
        EMContactManager.getInstance().makeContacts(user.getLoginName(), friend);
        EMMessage hello = EMMessage.createSendMessage(EMMessage.Type.TXT);
        hello.addBody(new TextMessageBody("晚上打牌吗"));
        hello.setFrom(friend);
        hello.setReceipt(user.getLoginName());
        EMChatManager.getInstance().sendMessage(hello, IGNORED);

        UserInfoActivity info = profile(main, friend);
        assertEquals("发消息", text(info, R.id.bt_jhy));
        click(info, R.id.bt_jhy);
        ChatActivity chat = next(info, ChatActivity.class);
        ListView lv = (ListView) chat.findViewById(R.id.lv_msg);
        // Adapter items are strings: sender, a full-width colon, then the text.
        assertEquals(friend + "：晚上打牌吗", lv.getAdapter().getItem(0));
        type(chat, R.id.et_msg, "好，八点");
        click(chat, R.id.bt_send);
        assertEquals(user.getLoginName() + "：好，八点", lv.getAdapter().getItem(1));
        // Index 1 is the reply, after the received message at 0.
        EMMessage sent = EMChatManager.getInstance().getConversation(friend).getAllMessages().get(1);
        assertEquals(friend + "好，八点", sent.getTo() + ((TextMessageBody) sent.getBody()).getMessage());
        // A fresh chat screen built from the same intent lists both messages, so the history comes
        // from the stored conversation rather than the first screen.
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get();
        assertEquals(2, ((ListView) again.findViewById(R.id.lv_msg)).getAdapter().getCount());
    }

    @Test
    public void groupFoundBySearchIsJoinedOrAppliedFor() throws Exception {
        String owner = member("群主").getString("loginName");
        EMGroupManager groups = EMGroupManager.getInstance();
        // The last argument is false for the group joined at once and true for the one that needs
        // approval, as the checks after the loop show.
        String open = groups.createPublicGroup("周末斗地主", "每周六下午", owner, false);
        String closed = groups.createPublicGroup("麻将高手", "需审核", owner, true);
        MainActivity main = launchMain("老王");
        String me = user.getLoginName();

        for (String name : new String[] { "周末斗地主", "麻将高手" }) {
            // Nothing in the app opens the demo's group search; it is started as the demo's chat screens would.
            main.startActivity(new Intent(main, PublicGroupsSeachActivity.class));
            Activity search = next(main, PublicGroupsSeachActivity.class);
            // The screen's layout root: child 1 is the search field and child 2 the search button.
            ViewGroup root = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) root.getChildAt(1)).setText(name);
            root.getChildAt(2).performClick();
            Activity detail = next(search, GroupSimpleDetailActivity.class);
            assertTrue(texts(detail.getWindow().getDecorView()).contains(name + "|"));
            click(detail, R.id.btn_add_to_group);
            confirm("想加入");
            // The approval group answers with a request-sent toast, the other with a joined toast.
            String done = detail.getString(name.equals("麻将高手") ? R.string.send_the_request_is : R.string.Join_the_group_chat);
            waitFor(() -> done.equals(toast()));
        }
        // Only the open group gained the user as a member; the other holds just a join request
        // carrying the typed reason.
        assertTrue(groups.getGroupFromServer(open).getMembers().contains(me));
        EMGroup mj = groups.getGroupFromServer(closed);
        assertFalse(mj.getMembers().contains(me));
        assertEquals(me + ":想加入", mj.getJoinRequests().get(0).user + ":" + mj.getJoinRequests().get(0).reason);
        // Restored in a new process the screen has no searched group: its join button does nothing.
        PublicGroupsSeachActivity.searchedGroup = null;
        // Passes only if the click returns without throwing.
        click(Robolectric.buildActivity(GroupSimpleDetailActivity.class).setup().get(), R.id.btn_add_to_group);
    }

    @Test
    public void scanningAnUnknownCodeShowsItsMessage() throws Exception {
        MainActivity main = launchMain("老王");
        click(main, R.id.tab_friend);
        click(main, R.id.rl_tx4);
        ScannerActivity scanner = next(main, ScannerActivity.class);
        // A text that is no member's login name.
        scanner.handleDecode("not-a-member");
        waitFor(() -> "该账号不存在！请扫描正确的二维码！".equals(toast()));
        // The scanner stays open after an unknown code.
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void addContactRefusesEmptyNameOwnNameFriendAndEmptyReason() throws Exception {
        String friend = member("小李").getString("loginName");
        String stranger = member("小张").getString("loginName");
        MainActivity main = launchMain("老王");
        // Already contacts, so adding the friend is refused.
        EMContactManager.getInstance().makeContacts(user.getLoginName(), friend);

        // An empty name is refused at search time, before any row appears.
        AddContactActivity add = search(main, "");
        assertTrue(alertMsg(add).contains("请输入手机号|"));
        // The user's own name is still found; only the add is refused.
        add = search(main, user.getLoginName());
        found(add).getChildAt(2).performClick();
        assertTrue(alertMsg(add).contains("不能添加自己|"));
        add = search(main, friend);
        found(add).getChildAt(2).performClick();
        assertTrue(alertMsg(add).contains("此用户已是你的好友|"));
        add = search(main, stranger);
        found(add).getChildAt(2).performClick();
        // An empty reason is refused after the dialog closes.
        confirm("");
        assertTrue(alertMsg(add).contains("说点什么呗|"));
        // None of the four refused attempts sent an invitation.
        assertTrue(EMContactManager.getInstance().getInvitations().isEmpty());
    }
}
