/*
 * Robolectric tests that drive the app's order screens end to end against StubServer. They use
 * AppTest helpers to launch, click, type, wait and move to the next started activity. Each test
 * seeds the server store directly or through its API and then walks the screens. It checks the
 * toasts and texts shown, and reads the stored records back to compare them field by field.
 * teacher() and brand() seed data and set the shared teacherId and brandId fields, so they run
 * before the screens that read those records. book() and status() rely on teacherId and the stored
 * orders.
 */
package com.garderio.pcat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.galvavan.R;
import com.galvavan.wxapi.WXPayEntryActivity;
import com.garderio.pcat.activity.AddAddressActivity;
import com.garderio.pcat.activity.AreaActivity;
import com.garderio.pcat.activity.GrzlActivity;
import com.garderio.pcat.activity.MainActivity;
import com.garderio.pcat.activity.OrderActivity;
import com.garderio.pcat.activity.OrderConfirmMsActivity;
import com.garderio.pcat.activity.OrderConfirmPgActivity;
import com.garderio.pcat.activity.OrderConfirmProActivity;
import com.garderio.pcat.activity.OrderDetailMsActivity;
import com.garderio.pcat.activity.OrderDetailPgActivity;
import com.garderio.pcat.activity.OrderDetailProActivity;
import com.garderio.pcat.activity.OrderPayActivity;
import com.garderio.pcat.activity.PjActivity;
import com.garderio.pcat.activity.RefundActivity;
import com.garderio.pcat.activity.RefundResultActivity;
import com.garderio.pcat.activity.UpdateAddressActivity;
import com.garderio.pcat.activity.WebProductActivity;
import com.garderio.pcat.activity.WebViewActivity;
import com.garderio.pcat.activity.WlcxActivity;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.model.Brand;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** Jobs: book a teacher or a venue package, buy in the shop, addresses, pay, my orders. */
public class OrderTest extends AppTest {
    /**
     * Set by teacher() and brand(); later waits and assertions compare screen and store data
     * against them.
     */
    private String teacherId, brandId;

    @Test
    public void bookATeacherFromTheHomePageOnceAndPay() throws Exception {
        MainActivity main = launchMain(teacher());
        // The teacher name arrives from the server after launch, so the test waits until the home
        // card shows it before tapping.
        waitFor(() -> "张大师".equals(text(main, R.id.tv_msName)));
        click(main, R.id.ll_teacher);
        WebViewActivity page = next(main, WebViewActivity.class);
        click(page, R.id.bt_sub);
        OrderConfirmMsActivity confirm = next(page, OrderConfirmMsActivity.class);
        waitFor(() -> "￥50.00/次".equals(text(confirm, R.id.tv_price)));
        type(confirm, R.id.et_bz, "周六下午");
        click(confirm, R.id.bt_sub);
        OrderDetailMsActivity detail = next(confirm, OrderDetailMsActivity.class);
        assertEquals("预约成功", toast());
        // The stored order is joined as member|type|status|price|remark; type 1 marks a teacher
        // order and status 0 means unpaid.
        JSONObject order = the("orders", "memberId", user.getId());
        assertEquals(user.getId() + "|1|0|50.00|周六下午", order.getString("memberId") + "|" + order.getString("type") + "|"
                + order.getString("status") + "|" + order.getString("totalPrice") + "|" + order.getString("remark"));
        waitFor(() -> "待付款".equals(text(detail, R.id.tv_status)));
        click(detail, R.id.tv_dh);
        // On a freshly booked order the call button opens a dial link that carries no number.
        assertEquals("tel:", shadowOf(detail).getNextStartedActivity().getDataString());
        click(detail, R.id.btn_sub);
        OrderPayActivity pay = next(detail, OrderPayActivity.class);
        // The pay screen shows the amount as 50.0, while the stored total price is the string
        // 50.00.
        assertEquals("名师订单|预约名师张大师|" + order.getString("id") + "|50.0", text(pay, R.id.tv_lx) + "|" + text(pay, R.id.tv_mc)
                + "|" + text(pay, R.id.tv_ordernum) + "|" + text(pay, R.id.tv_money));

        // Booking again from the same page opens the existing order's detail, carrying the same
        // id, and shows a toast that the booking already exists.
        click(page, R.id.bt_sub);
        OrderConfirmMsActivity again = next(page, OrderConfirmMsActivity.class);
        click(again, R.id.bt_sub);
        assertEquals(order.getString("id"), next(again, OrderDetailMsActivity.class).getIntent().getStringExtra("id"));
        assertEquals("您已预约，无需重复", toast());
        the("orders", "memberId", user.getId());
    }

    @Test
    public void bookAVenuePackageFromTheHomePage() throws Exception {
        // brand() must run first, so brandId is set before the wait below reads it.
        String mealId = brand();
        MainActivity main = launchMain(teacher());
        ListView brands = (ListView) main.findViewById(R.id.lv_brand);
        // The wait ends only once the list has loaded and its first row is the seeded venue.
        waitFor(() -> brands.getAdapter().getCount() > 0 && brandId.equals(((Brand) brands.getAdapter().getItem(0)).getId()));
        brands.performItemClick(brands.getAdapter().getView(0, null, brands), 0, 0);
        WebViewActivity page = next(main, WebViewActivity.class);
        // The package page embeds a JavaScript call carrying the meal id, name and price; the test
        // checks that call and then invokes the same bridge method directly.
        assertTrue(page(page, R.id.wv_detail).contains("onClickPg('" + mealId + "','下午场','30.00')"));
        click(page, R.id.bt_yy);
        // Tapping book before any package is chosen only shows a toast.
        assertEquals("请选择套餐项目", toast());
        bridge(page, R.id.wv_detail).onClickPg(mealId, "下午场", "30.00");
        // idle() runs the work the bridge call posted, so the choice is recorded before the next
        // tap.
        idle();
        click(page, R.id.bt_yy);
        // started() keeps the controller so the screen can be paused and resumed later.
        ActivityController<OrderConfirmPgActivity> screen = started(page, OrderConfirmPgActivity.class);
        OrderConfirmPgActivity confirm = screen.get();
        waitFor(() -> "雀神会所".equals(text(confirm, R.id.tv_name)));
        // The plus button raises the count to 2, so the total becomes 2 × 30.00 = 60.00; the
        // stored orderNum is 2 as well.
        click(confirm, R.id.ll_jia);
        assertEquals("共计：￥60.00", text(confirm, R.id.tv_totalprice));
        click(confirm, R.id.iv_dh);
        assertEquals("tel:02088886666", shadowOf(confirm).getNextStartedActivity().getDataString());
        // The screen goes through pause and resume before submitting, and the order still goes
        // through with the same count.
        screen.pause().resume();
        click(confirm, R.id.bt_sub);
        OrderPayActivity pay = next(confirm, OrderPayActivity.class);
        assertEquals("牌馆订单|雀神会所下午场|60.0", text(pay, R.id.tv_lx) + "|" + text(pay, R.id.tv_mc) + "|" + text(pay, R.id.tv_money));
        JSONObject order = the("orders", "memberId", user.getId());
        assertEquals(order.getString("id"), text(pay, R.id.tv_ordernum));
        // Type 0 marks a venue order, as 1 marks a teacher order and 2 a shop order.
        assertEquals("0|2|60.00|0", order.getString("type") + "|" + order.getString("orderNum") + "|" + order.getString("totalPrice") + "|" + order.getString("status"));
    }

    @Test
    public void buyInTheShopToAChosenAddress() throws Exception {
        MainActivity main = launchMain(teacher());
        // One address is stored up front, so the picker list below waits for exactly one row.
        address("李四");
        click(main, R.id.sllType5);
        WebProductActivity shop = next(main, WebProductActivity.class);
        assertTrue(page(shop, R.id.wv_detail).contains("onClickProduct('pd01','专业扑克牌','12.00')"));
        // Switching category reloads the page with the other product list.
        click(shop, R.id.tv_mj);
        assertTrue(page(shop, R.id.wv_detail).contains("麻将凉席"));
        bridge(shop, R.id.wv_detail).onClickProduct("pd01", "专业扑克牌", "12.00");
        WebProductActivity product = next(shop, WebProductActivity.class);
        assertTrue(page(product, R.id.wv_detail).contains("塑料材质"));
        // One tap on plus makes 2 items, so 2 × 12.00 gives the 24.00 stored and the 24.0 shown.
        click(product, R.id.ll_jia);
        click(product, R.id.bt_sub);
        OrderConfirmProActivity confirm = next(product, OrderConfirmProActivity.class);
        // Ordering without a chosen address is refused with a toast.
        click(confirm, R.id.tv_xia_order);
        assertEquals("请选择收货地址", toast());
        click(confirm, R.id.ll_create_address);
        AddAddressActivity addresses = next(confirm, AddAddressActivity.class);
        ListView list = (ListView) addresses.findViewById(R.id.my_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // back() returns to the confirm screen with the picked row, which then shows the
        // receiver's name.
        back(confirm, addresses);
        assertEquals("李四", text(confirm, R.id.tv_sh_name));
        click(confirm, R.id.tv_xia_order);
        OrderPayActivity pay = next(confirm, OrderPayActivity.class);
        JSONObject order = the("orders", "memberId", user.getId());
        assertEquals("商城订单|专业扑克牌|" + order.getString("id") + "|24.0", text(pay, R.id.tv_lx) + "|" + text(pay, R.id.tv_mc)
                + "|" + text(pay, R.id.tv_ordernum) + "|" + text(pay, R.id.tv_money));
        assertEquals("2|2|24.00|李四|体育西路1号", order.getString("type") + "|" + order.getString("orderNum") + "|"
                + order.getString("totalPrice") + "|" + order.getString("receiveName") + "|" + order.getString("address"));
    }

    @Test
    public void addEditAndDeleteAnAddressFromTheProfile() throws Exception {
        MainActivity main = launchMain(teacher());
        click(main, R.id.tab_mine);
        click(main, R.id.rl_zl);
        GrzlActivity profile = next(main, GrzlActivity.class);
        click(profile, R.id.rl_address);
        ActivityController<AddAddressActivity> addresses = started(profile, AddAddressActivity.class);
        click(addresses.get(), R.id.ll_new_address);
        UpdateAddressActivity add = next(addresses.get(), UpdateAddressActivity.class);
        type(add, R.id.et_sh_name, "周五");
        type(add, R.id.et_sh_phones, "13800000003");
        type(add, R.id.et_sh_address_desc, "中山路8号");
        click(add, R.id.save);
        // Saving with name, phone and street but no area is refused.
        assertEquals("请选择收货地区", toast());
        click(add, R.id.tv_qu);
        AreaActivity area = next(add, AreaActivity.class);
        // Picking province, city and district in turn stores the area as 广东省广州市天河区, with the
        // province and city suffixes added.
        for (String name : new String[] { "广东", "广州", "天河区" }) {
            pick(area, name);
        }
        back(add, area);
        // This choice stores the receiver's title as 女士, as the stored record checked below shows.
        click(add, R.id.img_02);
        click(add, R.id.save);
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        JSONObject added = the("addresses", "memberId", user.getId());
        assertEquals("周五|13800000003|广东省广州市天河区|中山路8号|女士", added.getString("receiveName") + "|" + added.getString("receiveTel")
                + "|" + added.getString("qu") + "|" + added.getString("address") + "|" + added.getString("sex"));

        // The list is resumed until it shows one row with the new full address; that row's edit
        // button opens the edit screen.
        addressRow(addresses, 1, "广东省广州市天河区中山路8号").findViewById(R.id.ll_update).performClick();
        UpdateAddressActivity edit = next(addresses.get(), UpdateAddressActivity.class);
        assertEquals("修改地址", text(edit, R.id.tv_title));
        type(edit, R.id.et_sh_address_desc, "中山路9号");
        click(edit, R.id.save);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("中山路9号", the("addresses", "memberId", user.getId()).getString("address"));

        // A second address is added through the API, so the resumed list must show two rows.
        address("李四");
        addressRow(addresses, 2, "体育西路1号");
        ((ListView) addresses.get().findViewById(R.id.my_list)).performItemClick(null, 0, 0);
        click(profile, R.id.rl_address);
        addresses = started(profile, AddAddressActivity.class);
        addressRow(addresses, 2, "体育西路1号").findViewById(R.id.ll_delete).performClick();
        tap("删除");
        waitFor(() -> "删除成功".equals(toast()));
        // After the API-added address is deleted, the user's default address is the one added on
        // screen.
        assertEquals(added.getString("id"), AppContext.getInstance().getUserInfo().getDefAddress().getId());
        addressRow(addresses, 1, "广东省广州市天河区中山路9号").findViewById(R.id.ll_delete).performClick();
        // The earlier 删除成功 toast is cleared, so the wait below can only pass on a new toast from
        // this delete.
        ShadowToast.reset();
        tap("删除");
        // Waiting on the store first, then the toast, confirms the last address is really gone on
        // the server.
        waitFor(() -> all("addresses", "memberId", user.getId()).isEmpty());
        waitFor(() -> "删除成功".equals(toast()));
    }

    @Test
    public void payWithWeChatAndAlipayOnlyAPaidAnswerPaysTheOrder() throws Exception {
        MainActivity main = launchMain(teacher());
        // A second unpaid order for another teacher at 20.00 checks that paying one order leaves
        // the other unpaid.
        String first = book(teacherId), second = book(server.store.addTeacher(map("name", "李老师", "seekPrice", "20.00")).getString("id"));
        OrderActivity orders = myOrders(main);
        assertTrue(page(orders, R.id.order_webview).contains("onClickOrder('" + first + "','1')"));
        bridge(orders, R.id.order_webview).onClickOrder(first, "1");
        ActivityController<OrderDetailMsActivity> detail = started(orders, OrderDetailMsActivity.class);

        OrderPayActivity pay = payScreen(detail);
        click(pay, R.id.bt_sub);
        // With no WeChat package installed the pay button only shows a toast.
        assertEquals("请先安装微信应用", toast());
        // Registering a package named com.tencent.mm with the shadow package manager makes the app
        // treat WeChat as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(pay.getPackageManager()).installPackage(wechat);
        click(pay, R.id.bt_sub);
        // Paying opens the order list with orderType 1 and then the WeChat result screen; with no
        // paid answer the result is a cancel.
        assertEquals("1", next(pay, OrderActivity.class).getIntent().getStringExtra("orderType"));
        next(pay, WXPayEntryActivity.class);
        assertEquals("支付取消！", toast());
        // A cancelled payment leaves the order's status at 0.
        assertEquals("0", status(first));

        // From here WXApiStandIn answers paid, so the next payment marks only the first order
        // paid.
        WXApiStandIn.setPaid(true);
        pay = payScreen(detail);
        click(pay, R.id.bt_sub);
        next(pay, OrderActivity.class);
        next(pay, WXPayEntryActivity.class);
        assertEquals("支付成功！", toast());
        assertEquals("1|0", status(first) + "|" + status(second));
        // Resuming the detail makes it reload, and it then shows the booked status.
        detail.pause().resume();
        waitFor(() -> "已预约".equals(text(detail.get(), R.id.tv_status)));

        bridge(orders, R.id.order_webview).onClickOrder(second, "1");
        ActivityController<OrderDetailMsActivity> detail2 = started(orders, OrderDetailMsActivity.class);
        pay = payScreen(detail2);
        // rl_zhi switches the method to Alipay; a cancelled Alipay answer finishes the pay screen
        // and leaves status 0.
        click(pay, R.id.rl_zhi);
        click(pay, R.id.bt_sub);
        waitFor(() -> "支付取消！".equals(toast()));
        assertTrue(pay.isFinishing());
        assertEquals("0", status(second));
        PayTask.setPaid(true);
        pay = payScreen(detail2);
        click(pay, R.id.rl_zhi);
        click(pay, R.id.bt_sub);
        waitFor(() -> "支付成功".equals(toast()));
        next(pay, OrderActivity.class);
        assertEquals("1", status(second));
        // The latest order string given to PayTask carries the second order's id as out_trade_no.
        assertTrue(PayTask.ORDERS.get(PayTask.ORDERS.size() - 1).contains("out_trade_no=\"" + second + "\""));
    }

    @Test
    public void myTeacherOrderIsWatchedReviewedWithAPhotoThenDeleted() throws Exception {
        MainActivity main = launchMain(teacher());
        String no = book(teacherId);
        // The order is marked paid in the store, so the detail offers the watched step instead of
        // payment.
        server.store.setOrderPaid(no);
        OrderActivity orders = myOrders(main);
        bridge(orders, R.id.order_webview).onClickOrder(no, "1");
        OrderDetailMsActivity detail = next(orders, OrderDetailMsActivity.class);
        waitFor(() -> "13800000001".equals(text(detail, R.id.tv_dh)));
        click(detail, R.id.tv_dh);
        assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());
        click(detail, R.id.iv_head);
        WebViewActivity page = next(detail, WebViewActivity.class);
        click(page, R.id.tv_right);
        // The teacher page's right button starts a screen titled with the teacher's name.
        assertEquals("张大师", shadowOf(page).getNextStartedActivity().getCharSequenceExtra("title").toString());

        // Confirming the dialog sets the order status to 3, and the button then reads 评价.
        click(detail, R.id.btn_sub);
        ok();
        waitFor(() -> "观看成功！".equals(toast()));
        assertEquals("3", status(no));
        waitFor(() -> "评价".equals(text(detail, R.id.btn_sub)));
        click(detail, R.id.btn_sub);
        PjActivity pj = next(detail, PjActivity.class);
        // The fourth star gives the score 4 that the stored review's num holds.
        click(pj, R.id.iv_xx4);
        type(pj, R.id.et_pj, "讲得很好");
        // The photo slot is used before and after a picture is written to the album; the uploaded
        // image must equal that file's bytes.
        photo(pj, R.id.iv_dn1, true);
        File picture = album(image(new File(pj.getCacheDir(), "album/photo.png"), 16));
        photo(pj, R.id.iv_dn1, false);
        click(pj, R.id.bt_sub);
        waitFor(pj::isFinishing);
        assertEquals("评价成功", toast());
        JSONObject review = the("reviews", "orderId", no);
        // After the review the order status is 2, and the review points at the teacher with score
        // 4 and the typed text.
        assertEquals("2|" + teacherId + "|4|讲得很好", status(no) + "|" + review.getString("mainId") + "|" + review.getString("num") + "|" + review.getString("content"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), served(review.getString("imgs")));
        // The review list URL takes the teacher id in place of TID; the returned page must list
        // the text and image path.
        String reviews = StubServer.fetch(AppConfig.teacherPj_url.replace("TID", teacherId));
        assertTrue(reviews.contains("讲得很好") && reviews.contains(review.getString("imgs")));
        assertEquals("1", api(AppConfig.PjTotle, "id", teacherId));

        // The order list page embeds a delete call with a server path; fetching that path deletes
        // on the server, and the bridge callback then refreshes the list.
        Matcher del = Pattern.compile("del\\('([^']+)','onClickDelOrder'\\)").matcher(page(orders, R.id.order_webview));
        assertTrue(del.find());
        StubServer.fetch(AppConfig.mainUrl + del.group(1));
        bridge(orders, R.id.order_webview).onClickDelOrder(true);
        idle();
        assertEquals("删除成功", toast());
        assertFalse(page(orders, R.id.order_webview).contains(no));
    }

    @Test
    public void myShopOrderShowsLogisticsIsReceivedThenRefunded() throws Exception {
        MainActivity main = launchMain(teacher());
        String addr = JSON.parseObject(address("赵六")).getString("id");
        // Two items of pd01 are ordered through the API, then marked paid and shipped with a
        // tracking number.
        String no = api(AppConfig.product_order_url, "memberId", user.getId(), "productCount", 2, "productId", "pd01", "addrId", addr, "remark", "");
        server.store.setOrderPaid(no);
        server.store.ship(no, "SF1234567");
        String gone = api(AppConfig.product_order_url, "memberId", user.getId(), "productCount", 1, "productId", "pd01", "addrId", addr, "remark", "");
        OrderActivity orders = myOrders(main);
        click(orders, R.id.tv_pro);
        // The first delete link on the shop tab is fetched on the server. The order then opened
        // from the list has a main button that starts no screen.
        Matcher del = Pattern.compile("del\\('([^']+)','onClickDelOrder'\\)").matcher(page(orders, R.id.order_webview));
        assertTrue(del.find());
        StubServer.fetch(AppConfig.mainUrl + del.group(1));
        bridge(orders, R.id.order_webview).onClickOrder(gone, "2");
        OrderDetailProActivity stale = next(orders, OrderDetailProActivity.class);
        replied();
        click(stale, R.id.btn_sub);
        assertNull(shadowOf(stale).getNextStartedActivity());
        assertTrue(page(orders, R.id.order_webview).contains("onClickOrder('" + no + "','2')"));
        bridge(orders, R.id.order_webview).onClickOrder(no, "2");
        OrderDetailProActivity detail = next(orders, OrderDetailProActivity.class);
        waitFor(() -> "已发货".equals(text(detail, R.id.tv_status)));
        // The receiver line carries a label prefix, which is stripped before the name is compared.
        assertEquals("SF1234567|赵六", text(detail, R.id.tv_wl) + "|" + text(detail, R.id.tv_shr).replace("收货人：", ""));
        click(detail, R.id.tv_cx);
        WlcxActivity logistics = next(detail, WlcxActivity.class);
        assertEquals(AppConfig.wlcx_url, loaded(logistics, R.id.wv_web));
        // Opening logistics also copies the tracking number to the clipboard.
        assertEquals("SF1234567", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertTrue(StubServer.fetch(AppConfig.wlcx_url + "?no=SF1234567").contains("专业扑克牌 已发货"));

        click(detail, R.id.btn_sub);
        ok();
        waitFor(() -> "收货成功！".equals(toast()));
        waitFor(() -> "已确认收货".equals(text(detail, R.id.tv_status)));
        click(detail, R.id.btn_sub2);
        RefundActivity refund = next(detail, RefundActivity.class);
        click(refund, R.id.ll_tk);
        // The fourth choice in the dialog is the reason 商品质量问题.
        choose(3);
        assertEquals("商品质量问题", text(refund, R.id.tv_ly));
        type(refund, R.id.et_fk, "牌面印刷模糊");
        click(refund, R.id.tv_right);
        next(refund, RefundResultActivity.class);
        // A submitted refund sets the order status to 4 and stores the typed explanation as its
        // reason.
        assertEquals("4|牌面印刷模糊", status(no) + "|" + the("refunds", "orderId", no).getString("reason"));
    }

    @Test
    public void aRefundNeedsAReasonAndAnExplanationAndAReviewNeedsAScore() throws Exception {
        String mealId = brand();
        MainActivity main = launchMain(teacher());
        // The venue order is placed through the API for one package; its number comes from the
        // reply's orderNo field.
        String venue = JSON.parseObject(api(AppConfig.pg_yy, "brandId", brandId,
                "memberId", user.getId(), "mealNum", 1, "brandMeals", mealId, "remark", "")).getString("orderNo");
        String lesson = book(teacherId);
        server.store.setOrderPaid(venue);
        server.store.setOrderPaid(lesson);
        // This call moves the lesson to status 3, which makes the list offer a review for it.
        api(AppConfig.orderSh_url, "orderId", lesson);
        OrderActivity orders = myOrders(main);
        assertTrue(page(orders, R.id.order_webview).contains("onClickOrderPj('" + lesson + "','1','" + teacherId + "')"));
        bridge(orders, R.id.order_webview).onClickOrderPj(lesson, "1", teacherId);
        PjActivity pj = next(orders, PjActivity.class);
        type(pj, R.id.et_pj, "还行");
        click(pj, R.id.bt_sub);
        // Submitting a review with text but no score is refused.
        assertEquals("请选择分数！", toast());

        click(orders, R.id.tv_pg);
        bridge(orders, R.id.order_webview).onClickOrder(venue, "0");
        ActivityController<OrderDetailPgActivity> screen = started(orders, OrderDetailPgActivity.class);
        OrderDetailPgActivity detail = screen.get();
        waitFor(() -> "已付款".equals(text(detail, R.id.tv_status)));
        click(detail, R.id.iv_head);
        assertEquals("雀神会所详情", shadowOf(detail).getNextStartedActivity().getStringExtra("title"));
        click(detail, R.id.btn_sub2);
        RefundActivity refund = next(detail, RefundActivity.class);
        click(refund, R.id.tv_right);
        assertEquals("请选择退款原因！", toast());
        click(refund, R.id.ll_tk);
        // A reason alone is not enough; the refund also needs an explanation.
        choose(2);
        click(refund, R.id.tv_right);
        assertEquals("请输入退款说明！", toast());
        replied();
        // Nothing was submitted: venue stays 1, lesson stays 3, and there are no refunds and no
        // reviews.
        assertEquals("1|3|0|0", status(venue) + "|" + status(lesson) + "|" + all("refunds", "orderId", venue).size() + "|" + all("reviews", "orderId", lesson).size());
        screen.pause().stop().destroy();
        // After destroy, no receiver for the yzxfm action is still registered.
        assertTrue(shadowOf(detail.getApplication()).getReceiversForIntent(new Intent("yzxfm")).isEmpty());
    }

    /** The home page needs a teacher; returns the member name to launch with. */
    private String teacher() {
        // The id is kept for book() and for the review checks that follow.
        teacherId = server.store.addTeacher(map("name", "张大师", "seekPrice", "50.00", "mobile", "13800000001", "address", "天河路1号",
                "teacherSkills", "sk01")).getString("id");
        return "小明";
    }

    /** A venue with one package; returns the package id. */
    private String brand() {
        // The store gives the meal its own id, which brand() returns for the package selection.
        JSONObject b = server.store.addBrand(map("name", "雀神会所", "address", "天河路2号", "brandPhone", "02088886666",
                "meals", JSON.parseArray("[{\"name\":\"下午场\",\"price\":\"30.00\",\"items\":[\"茶水\"]}]")));
        brandId = b.getString("id");
        return b.getJSONArray("meals").getJSONObject(0).getString("id");
    }

    private String book(String teacher) throws Exception {
        // The reply is comma separated and its second field is the order id; a reply of x,ID
        // yields ID.
        return api(AppConfig.yms_ms, "teacherId", teacher, "memberId", user.getId(), "remark", "").split(",")[1];
    }

    private String address(String name) throws Exception {
        // Every address gets the same phone, district and street, which the address row and shop
        // checks look for.
        return api(AppConfig.request_address, "service", "add", "memberId", user.getId(), "receiveName", name, "receiveTel", "13800000002",
                "sex", "先生", "qu", "广东省广州市天河区", "address", "体育西路1号");
    }

    private OrderActivity myOrders(MainActivity main) throws Exception {
        click(main, R.id.tab_mine);
        click(main, R.id.rl_dd);
        return next(main, OrderActivity.class);
    }

    /** Back on an unpaid order's detail: the pay button opens the pay screen. */
    private static OrderPayActivity payScreen(ActivityController<OrderDetailMsActivity> detail) throws Exception {
        // Pausing and resuming makes the detail reload, so it shows the current status before the
        // pay button is pressed.
        detail.pause().resume();
        waitFor(() -> "待付款".equals(text(detail.get(), R.id.tv_status)));
        click(detail.get(), R.id.btn_sub);
        return next(detail.get(), OrderPayActivity.class);
    }

    /** Back on the list, once it shows that many rows: the row with the text. */
    private static View addressRow(ActivityController<AddAddressActivity> addresses, int rows, String text) throws Exception {
        addresses.pause().resume();
        ListView list = (ListView) addresses.get().findViewById(R.id.my_list);
        // A one-element array lets the lambda keep the row it last built, since lambdas can't
        // assign locals.
        View[] row = new View[1];
        waitFor(() -> {
            // The count is checked on each pass, so the wait keeps failing until exactly that many
            // rows are shown.
            for (int i = 0; list.getAdapter().getCount() == rows && i < rows; i++) {
                if (texts(row[0] = list.getAdapter().getView(i, null, list)).contains(text)) {
                    return true;
                }
            }
            return false;
        });
        // After the wait this is the row whose texts matched.
        return row[0];
    }

    private String status(String orderId) {
        List<JSONObject> o = all("orders", "id", orderId);
        // Returns gone when the store has no order with that id.
        return o.isEmpty() ? "gone" : o.get(0).getString("status");
    }
}
