/*
 * Robolectric tests that drive MainActivity through the category screen, search and its history,
 * product details, favourites, home banners and blocks, activity pages, coupons and a mini-program
 * link. Each test taps views, then uses idle or waitFor before it reads the next screen. top(main)
 * is taken as the screen in front, and the tests check its fragment type after every navigation.
 * The helpers find, column, withText and waitNames walk the view tree and compare the texts shown
 * in lists, in order, against expected product names. Favourites and claimed coupons are also
 * checked in the fake server's member record, besides what the screens show.
 */
package com.dratelix.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.BaseFragment;
import com.dratelix.mobile.fragment.CashCouponFragment;
import com.dratelix.mobile.fragment.CategoryNewFragment;
import com.dratelix.mobile.fragment.FavoriteFragment;
import com.dratelix.mobile.fragment.GoodDetailFragment;
import com.dratelix.mobile.fragment.ImageTouchFragment;
import com.dratelix.mobile.fragment.JSFragment;
import com.dratelix.mobile.fragment.ProductListFragment;
import com.dratelix.mobile.fragment.SearchFragment;
import com.dratelix.mobile.fragment.WebViewFragment;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.view.banner.Banner;
import com.dratelix.mobile.view.photoview.PhotoView;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** A tall screen, so that every row of a short list is shown. */
@Config(qualifiers = "h2000dp")
public class CatalogueTest extends AppTest {

    /**
     * Index 0 of main.listFragment is taken as the current screen; every instanceof check after a
     * tap relies on a newly opened fragment being at that index.
     */
    private BaseFragment top(MainActivity main) {
        return main.listFragment.get(0);
    }

    /** The views under root that pass the test, in layout order. */
    private static List<View> find(View root, Predicate<View> test) {
        // Depth-first and parent before children, so the result follows layout order; a matching
        // ViewGroup is still searched, so a match and its matching children both appear.
        List<View> out = new ArrayList<>();
        // A null root, such as a view not yet created, yields an empty list instead of failing.
        if (root == null) {
            return out;
        }
        if (test.test(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), test));
            }
        }
        return out;
    }

    /** The texts of the views with this id shown in a list, top to bottom. */
    private static List<String> column(View list, int id) {
        List<String> out = new ArrayList<>();
        // Only shown views count, so rows hidden or scrolled away are left out; every match must
        // be a TextView or the cast fails. With two beer rows and id tv_price the result is
        // ["￥59.0", "￥66.0"].
        for (View v : find(list, v -> v.getId() == id && v.isShown())) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    private static View withText(View root, String text) {
        // Exact match on the whole text of a shown TextView; callers pass a narrow root because
        // the first match in tree order wins, and text that appears both in a list and in a tab
        // would otherwise be ambiguous.
        List<View> all = find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
        // Fails at once with the missing text in the message, instead of returning null to a later
        // click.
        assertFalse("no view shows " + text, all.isEmpty());
        return all.get(0);
    }

    /**
     * Whether the lists under root show these texts, top to bottom. A list nested in another takes
     * new rows at its next layout, which a device's next frame brings and Robolectric may not: the
     * lists are asked for one.
     */
    private static boolean shows(View root, int id, String... texts) {
        // List equality, so an extra row, a missing row or a swapped order all make this false.
        return shown(root, id).equals(Arrays.asList(texts));
    }

    private static List<String> shown(View root, int id) {
        // The layout is requested again on every call, so each poll of waitFor asks the lists once
        // more.
        find(root, v -> v instanceof RecyclerView).forEach(View::requestLayout);
        return column(root, id);
    }

    /** Waits until the list shows these product names, top to bottom. */
    private void waitNames(View list, String... names) {
        try {
            // With no names given, the wait succeeds only when no row shows tv_name, which is how
            // an empty result is checked.
            waitFor(Arrays.toString(names), () -> shows(list, R.id.tv_name, names));
        } catch (AssertionError e) {
            // The failure message adds what the list showed at the end, so a wrong order can be
            // told apart from a load that never finished.
            throw new AssertionError(e.getMessage() + ", shown: " + column(list, R.id.tv_name));
        }
    }

    @Test
    public void browseByCategory() {
        MainActivity main = startApp();
        // Switches to the category tab; the fragment that opens is read through top(main) after
        // the idle step.
        main.findViewById(R.id.navigation_category).performClick();
        idle(300);
        View screen = top(main).getView();
        RecyclerView goods = screen.findViewById(R.id.recycler_view_goods);
        // The first entries are picked by default, and their product is only shown once the first
        // load is done.
        waitNames(goods, "崂山矿泉水 18.9L 桶装");

        // Picking a top class reloads both the left column and the goods.
        withText(screen.findViewById(R.id.recycler_view_top), "粮油调味").performClick();
        waitNames(goods, "鲁花 5S压榨一级花生油 5L", "鲁花 花生油 1.8L");
        // The left column now holds the two classes under 粮油调味, in order.
        assertEquals(Arrays.asList("食用油", "米面"), column(screen.findViewById(R.id.recycler_view_left), R.id.tv_title));

        withText(screen.findViewById(R.id.recycler_view_left), "米面").performClick();
        waitNames(goods, "五常稻花香大米 10kg");
        ((View) withText(screen.findViewById(R.id.tabs_container), "面粉").getParent()).performClick();
        waitNames(goods, "金龙鱼 麦芯粉 5kg");
        // The more button opens a popup listing the same tabs; choosing 大米 there gives the same
        // list as the 大米 tab.
        screen.findViewById(R.id.iv_tab_more).performClick();
        idle(100);
        assertEquals(Arrays.asList("大米", "面粉"), column(popup().getContentView(), R.id.tv_content));
        withText(popup().getContentView(), "大米").performClick();
        waitNames(goods, "五常稻花香大米 10kg");
    }

    @Test
    public void sortAndSelfOperatedInACategory() {
        MainActivity main = startApp();
        main.findViewById(R.id.navigation_category).performClick();
        idle(300);
        View screen = top(main).getView();
        RecyclerView goods = screen.findViewById(R.id.recycler_view_goods);
        waitNames(goods, "崂山矿泉水 18.9L 桶装");
        withText(screen.findViewById(R.id.recycler_view_left), "啤酒").performClick();
        // The two beers are compared through every sort below; 经典 costs ￥59.0 and 纯生 ￥66.0, as the
        // search test shows.
        waitNames(goods, "青岛啤酒 经典 500ml*12罐", "青岛啤酒 纯生 500ml*12罐");

        screen.findViewById(R.id.ll_youhui).performClick();
        // This sort puts 纯生 first.
        waitNames(goods, "青岛啤酒 纯生 500ml*12罐", "青岛啤酒 经典 500ml*12罐");
        screen.findViewById(R.id.ll_price).performClick();
        // The first price tap sorts low to high, 59 then 66, and the second tap below reverses it.
        waitNames(goods, "青岛啤酒 经典 500ml*12罐", "青岛啤酒 纯生 500ml*12罐");
        screen.findViewById(R.id.ll_price).performClick();
        waitNames(goods, "青岛啤酒 纯生 500ml*12罐", "青岛啤酒 经典 500ml*12罐");
        screen.findViewById(R.id.ll_sales).performClick();
        waitNames(goods, "青岛啤酒 经典 500ml*12罐", "青岛啤酒 纯生 500ml*12罐");

        // The self-operated filter leaves no beer, so the no-data view shows and the list is
        // empty.
        screen.findViewById(R.id.ll_liqun).performClick();
        waitFor("no self-operated beer", () -> screen.findViewById(R.id.tv_nodata).isShown());
        waitNames(goods);
        withText(screen.findViewById(R.id.recycler_view_left), "饮用水").performClick();
        // Another class loads with the self-operated filter still tapped; only the water rows are
        // checked.
        waitNames(goods, "崂山矿泉水 18.9L 桶装");
        ((View) withText(screen.findViewById(R.id.tabs_container), "瓶装水").getParent()).performClick();
        waitNames(goods, "农夫山泉 550ml*24瓶", "崂山矿泉水 550ml*24瓶");
    }

    /** Searches from the search screen and waits for the result list. */
    private View search(MainActivity main, String keyword, String... names) {
        ((EditText) top(main).getView().findViewById(R.id.et_search)).setText(keyword);
        top(main).getView().findViewById(R.id.btn_search).performClick();
        idle(300);
        // A search that runs opens a product list on top of the search screen.
        assertTrue(top(main) instanceof ProductListFragment);
        View list = top(main).getView().findViewById(R.id.recycler_view);
        waitNames(list, names);
        return list;
    }

    private void back(MainActivity main) {
        // tv_back is looked up on whichever screen is in front, so this is only valid on screens
        // that have one.
        top(main).getView().findViewById(R.id.tv_back).performClick();
        idle(300);
    }

    @Test
    public void searchNewAndFromHistoryThenClearHistory() {
        MainActivity main = startApp();
        top(main).getView().findViewById(R.id.view_search).performClick();
        idle(300);
        assertTrue(top(main) instanceof SearchFragment);
        // Tapping search with the keyword field left empty opens nothing.
        top(main).getView().findViewById(R.id.btn_search).performClick();
        idle(300);
        assertTrue("an empty keyword searches nothing", top(main) instanceof SearchFragment);

        View found = search(main, "啤酒", "青岛啤酒 经典 500ml*12罐", "青岛啤酒 纯生 500ml*12罐");
        assertEquals(Arrays.asList("￥59.0", "￥66.0"), column(found, R.id.tv_price));
        // The first row has no old price and shows an empty string; the row still counts because
        // its view is shown.
        assertEquals(Arrays.asList("", "￥72.0"), column(found, R.id.tv_price_old));
        back(main);
        search(main, "啤酒 纯生", "青岛啤酒 纯生 500ml*12罐");
        back(main);
        View history = top(main).getView().findViewById(R.id.recycler_view);
        // The keyword "啤酒 纯生" is stored without its space as "啤酒纯生", and the newest entry comes
        // first.
        waitFor("history", () -> column(history, R.id.tv_content).equals(Arrays.asList("啤酒纯生", "啤酒")));

        // Tapping a history entry runs that search again.
        withText(history, "啤酒纯生").performClick();
        idle(300);
        waitNames(top(main).getView().findViewById(R.id.recycler_view), "青岛啤酒 纯生 500ml*12罐");
        back(main);

        top(main).getView().findViewById(R.id.iv_delete).performClick();
        // The confirm dialog is read as the application's latest popup window; tv_call is its
        // confirm button.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.tv_call).performClick();
        idle(300);
        // The history list on screen and the keywords in main.db must both be empty.
        assertEquals(Arrays.asList(), column(history, R.id.tv_content));
        assertTrue(main.db.searchAllKeyword().isEmpty());
    }

    @Test
    public void sortFilterAndSelfOperatedOnTheServer() {
        MainActivity main = startApp();
        top(main).getView().findViewById(R.id.view_search).performClick();
        idle(300);
        // "ml" matches all four bottled products; the order below checks the server's sort and
        // filter results.
        View list = search(main, "ml", "崂山矿泉水 550ml*24瓶", "农夫山泉 550ml*24瓶", "青岛啤酒 经典 500ml*12罐", "青岛啤酒 纯生 500ml*12罐");
        View screen = top(main).getView();

        screen.findViewById(R.id.tv_zonghe).performClick();
        // The 综合 menu is a popup; its sales and new items each re-sort the whole list.
        popup().getContentView().findViewById(R.id.tv_sales).performClick();
        waitNames(list, "农夫山泉 550ml*24瓶", "崂山矿泉水 550ml*24瓶", "青岛啤酒 经典 500ml*12罐", "青岛啤酒 纯生 500ml*12罐");
        screen.findViewById(R.id.tv_zonghe).performClick();
        popup().getContentView().findViewById(R.id.tv_new).performClick();
        waitNames(list, "青岛啤酒 纯生 500ml*12罐", "青岛啤酒 经典 500ml*12罐", "农夫山泉 550ml*24瓶", "崂山矿泉水 550ml*24瓶");
        screen.findViewById(R.id.tv_price).performClick();
        // As on the category screen, the first price tap sorts low to high and the second high to
        // low.
        waitNames(list, "崂山矿泉水 550ml*24瓶", "农夫山泉 550ml*24瓶", "青岛啤酒 经典 500ml*12罐", "青岛啤酒 纯生 500ml*12罐");
        screen.findViewById(R.id.tv_price).performClick();
        waitNames(list, "青岛啤酒 纯生 500ml*12罐", "青岛啤酒 经典 500ml*12罐", "农夫山泉 550ml*24瓶", "崂山矿泉水 550ml*24瓶");

        screen.findViewById(R.id.ll_infilter).performClick();
        idle(100);
        // The brand filter keeps only the beers once tv_ok is tapped.
        withText(popup().getContentView(), "青岛啤酒").performClick();
        popup().getContentView().findViewById(R.id.tv_ok).performClick();
        waitNames(list, "青岛啤酒 纯生 500ml*12罐", "青岛啤酒 经典 500ml*12罐");
        screen.findViewById(R.id.ll_infilter).performClick();
        idle(100);
        popup().getContentView().findViewById(R.id.tv_reset).performClick();
        // Reset brings all four back in the last price order, high to low.
        waitNames(list, "青岛啤酒 纯生 500ml*12罐", "青岛啤酒 经典 500ml*12罐", "农夫山泉 550ml*24瓶", "崂山矿泉水 550ml*24瓶");
        screen.findViewById(R.id.ll_infilter).performClick();
        idle(100);
        withText(popup().getContentView(), "550ml").performClick();
        ((EditText) popup().getContentView().findViewById(R.id.et_price_min)).setText("36");
        ((EditText) popup().getContentView().findViewById(R.id.et_price_max)).setText("60");
        popup().getContentView().findViewById(R.id.tv_ok).performClick();
        // 550ml with a price range of 36 to 60 leaves one row: 崂山矿泉水 550ml*24瓶 costs ￥35.0, as its
        // detail page shows, which is under the minimum of 36.
        waitNames(list, "农夫山泉 550ml*24瓶");

        screen.findViewById(R.id.ll_infilter).performClick();
        idle(100);
        popup().getContentView().findViewById(R.id.tv_reset).performClick();
        waitNames(list, "青岛啤酒 纯生 500ml*12罐", "青岛啤酒 经典 500ml*12罐", "农夫山泉 550ml*24瓶", "崂山矿泉水 550ml*24瓶");
        // tv_liqun_provide toggles the self-operated filter: one tap leaves the two water
        // products, and a second tap restores all four.
        screen.findViewById(R.id.tv_liqun_provide).performClick();
        waitNames(list, "农夫山泉 550ml*24瓶", "崂山矿泉水 550ml*24瓶");
        screen.findViewById(R.id.tv_liqun_provide).performClick();
        waitNames(list, "青岛啤酒 纯生 500ml*12罐", "青岛啤酒 经典 500ml*12罐", "农夫山泉 550ml*24瓶", "崂山矿泉水 550ml*24瓶");
    }

    private static String text(View screen, int id) {
        // Throws if the screen has no view with this id, so callers that may see a half-built page
        // check for null first.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the category tab at a top class, left class and tab, and taps the product row. */
    private View openFromCategory(MainActivity main, String top, String left, String tab, String name) {
        main.findViewById(R.id.navigation_category).performClick();
        idle(300);
        View screen = top(main).getView();
        RecyclerView goods = screen.findViewById(R.id.recycler_view_goods);
        // The category tab opens on its default list, which must finish loading before the next
        // tap.
        waitNames(goods, "崂山矿泉水 18.9L 桶装");
        // each tap waits for the list it loads, as a tap during a load is ignored
        SwipeRefreshLayout loading = screen.findViewById(R.id.swipe_container);
        withText(screen.findViewById(R.id.recycler_view_top), top).performClick();
        // isRefreshing on the swipe container marks a load in progress.
        waitFor(top, () -> !loading.isRefreshing());
        withText(screen.findViewById(R.id.recycler_view_left), left).performClick();
        waitFor(left, () -> !loading.isRefreshing());
        ((View) withText(screen.findViewById(R.id.tabs_container), tab).getParent()).performClick();
        // Waits until exactly one text view in the goods list shows the name, so the tap below has
        // a single target; the product must belong to the given tab.
        waitFor(name, () -> find(goods, v -> v instanceof TextView && name.equals(((TextView) v).getText().toString())).size() == 1);
        withText(goods, name).performClick();
        idle(300);
        assertTrue(top(main) instanceof GoodDetailFragment);
        View detail = top(main).getView();
        // The detail screen fills in after it opens, so its name is waited for before any field is
        // read.
        waitFor("detail", () -> text(detail, R.id.tv_name).equals(name));
        return detail;
    }

    @Test
    public void productDetailsPhotosAndHelpLinks() {
        MainActivity main = startApp();
        View detail = openFromCategory(main, "酒水饮料", "饮用水", "瓶装水", "崂山矿泉水 550ml*24瓶");
        // Fixed fields of product P1002, as the server returns them.
        assertEquals("商品编码：P1002", text(detail, R.id.tv_code));
        assertEquals("￥35.0", text(detail, R.id.tv_price));
        assertEquals("￥38.0", text(detail, R.id.tv_price_old));
        assertEquals("由立群自营并提供售后", text(detail, R.id.tv_delivery));
        assertEquals("[满折]满5箱享9.5折", text(detail, R.id.tv_gift).trim());
        waitFor("description", () -> text(detail, R.id.tv_title_info).equals("崂山水源 天然矿泉"));
        assertTrue(detail.findViewById(R.id.tv_add_car).isEnabled());

        ViewPager photos = detail.findViewById(R.id.auto_view_pager);
        // The photo pager has two pages once its pictures load.
        waitFor("photos", () -> photos.getAdapter().getCount() == 2);
        find(photos, v -> v.getId() == R.id.icon).get(0).performClick();
        idle(300);
        assertTrue(top(main) instanceof ImageTouchFragment);
        View gallery = top(main).getView();
        // The gallery opens on the first picture and titles it position slash count.
        assertEquals("1/2", text(gallery, R.id.tv_title));
        ((ViewPager) gallery.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Checked with no idle step in between, so the title must change when the page changes.
        assertEquals("2/2", text(gallery, R.id.tv_title));
        assertEquals(2, find(gallery, v -> v instanceof PhotoView).size());
        // backFragment closes the gallery and returns to the detail screen.
        main.backFragment();
        idle(300);

        for (int link : new int[]{R.id.tv_more_help, R.id.tv_price_diff}) {
            detail.findViewById(link).performClick();
            idle(300);
            assertTrue(top(main) instanceof WebViewFragment);
            String url = shadowOf((WebView) top(main).getView().findViewById(R.id.webview)).getLastLoadedUrl();
            // Each help link opens a web page at its own anchor of helpAnswer.html.
            assertTrue(url, url.endsWith(link == R.id.tv_more_help ? "helpAnswer.html#shfw" : "helpAnswer.html#bjfc"));
            main.backFragment();
            idle(300);
        }
        // After the gallery and both web pages close, the same detail view instance is in front
        // again, not a rebuilt one.
        assertSame(detail, top(main).getView());

        // a gift whose name holds quotes shows with its product
        main.findViewById(R.id.navigation_home).performClick();
        idle(300);
        top(main).getView().findViewById(R.id.view_search).performClick();
        idle(300);
        withText(search(main, "啤酒", "青岛啤酒 经典 500ml*12罐", "青岛啤酒 纯生 500ml*12罐"), "青岛啤酒 经典 500ml*12罐").performClick();
        idle(300);
        View beer = top(main).getView();
        // The detail view may not have its name view yet, hence the null check before text is
        // called.
        waitFor("its detail", () -> beer.findViewById(R.id.tv_name) != null && text(beer, R.id.tv_name).equals("青岛啤酒 经典 500ml*12罐"));
        // The server's quote characters appear in the text as literal double quotes.
        assertEquals("[满赠]每买2箱赠\"青岛啤酒\"开瓶器1个", text(beer, R.id.tv_gift).trim());
    }

    @Test
    public void soldOutProductCannotBeAdded() {
        MainActivity main = startApp();
        View detail = openFromCategory(main, "粮油调味", "米面", "面粉", "金龙鱼 麦芯粉 5kg");
        // The add-to-cart button's text and its enabled state both mark the product as sold out.
        waitFor("sold out", () -> text(detail, R.id.tv_add_car).equals("已售罄"));
        assertFalse(detail.findViewById(R.id.tv_add_car).isEnabled());
    }

    private boolean favorite(String id) {
        // JsonArray.contains compares with equals, so the id must match the stored string exactly.
        return server.member(MEMBER).getAsJsonArray("Favorites").contains(new JsonPrimitive(id));
    }

    private static int star(View detail) {
        // Index 1 of getCompoundDrawables is the top drawable; the shadow gives the resource it
        // was created from, star1 or detail_star.
        return shadowOf(((TextView) detail.findViewById(R.id.tv_collection)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void addRemoveAndListFavorites() {
        MainActivity main = startApp();
        // A logged-in member is needed, since favourites are read back from that member's record
        // on the server.
        login(main);
        View detail = openFromCategory(main, "酒水饮料", "饮用水", "桶装水", "崂山矿泉水 18.9L 桶装");
        assertFalse(favorite("P1001"));
        detail.findViewById(R.id.tv_collection).performClick();
        // Each tap flips both the star on screen and the server record, so the same product can be
        // added, removed and added again.
        waitFor("added", () -> star(detail) == R.drawable.star1);
        assertTrue(favorite("P1001"));
        detail.findViewById(R.id.tv_collection).performClick();
        waitFor("removed", () -> star(detail) == R.drawable.detail_star);
        assertFalse(favorite("P1001"));
        detail.findViewById(R.id.tv_collection).performClick();
        waitFor("added again", () -> star(detail) == R.drawable.star1);

        main.backFragment();
        idle(300);
        View other = openFromCategory(main, "酒水饮料", "饮用水", "瓶装水", "崂山矿泉水 550ml*24瓶");
        // The second product shows the filled star on opening without a tap, since it is already a
        // favourite.
        waitFor("a favourite shows its star", () -> star(other) == R.drawable.star1);

        main.findViewById(R.id.navigation_channel).performClick();
        idle(300);
        assertTrue(top(main) instanceof FavoriteFragment);
        View screen = top(main).getView();
        View list = screen.findViewById(R.id.recycler_view);
        // The favourites list holds the two products above and two more that the member already
        // had.
        waitNames(list, "崂山矿泉水 18.9L 桶装", "清风 原木抽纸 3层120抽", "鲁花 5S压榨一级花生油 5L", "崂山矿泉水 550ml*24瓶");
        screen.findViewById(R.id.tv_edit).performClick();
        idle(100);
        // Removing with nothing selected only shows a toast.
        screen.findViewById(R.id.tv_remove).performClick();
        assertEquals("请选择要删除的商品", toast());
        // The checkboxes come in row order; indexes 1 and 3 select the second and fourth rows.
        List<View> checks = find(list, v -> v.getId() == R.id.cb_left);
        checks.get(1).performClick();
        checks.get(3).performClick();
        screen.findViewById(R.id.tv_remove).performClick();
        // The confirm text names the first selected product and the number selected, here 2.
        assertEquals("确定删除清风 原木抽纸 3层120抽等2项产品吗?", text(popup().getContentView(), R.id.tv_content));
        popup().getContentView().findViewById(R.id.tv_call).performClick();
        waitNames(list, "崂山矿泉水 18.9L 桶装", "鲁花 5S压榨一级花生油 5L");
        assertEquals("操作成功", toast());
        // Both removed products must be gone from the server record as well as from the list.
        assertFalse(favorite("P3001") || favorite("P1002"));

        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        // The my tab's collection entry opens the same favourites list, which must reflect the
        // removal.
        top(main).getView().findViewById(R.id.ll_collection).performClick();
        idle(300);
        assertTrue(top(main) instanceof FavoriteFragment);
        waitNames(top(main).getView().findViewById(R.id.recycler_view), "崂山矿泉水 18.9L 桶装", "鲁花 5S压榨一级花生油 5L");
    }

    /** Back on the home tab, taps the page block item with this caption. */
    private void tapBlock(MainActivity main, String title) {
        main.findViewById(R.id.navigation_home).performClick();
        idle(300);
        // Home blocks load after the tab shows; the lookup runs again after the wait to get the
        // views in their current state.
        waitFor(title, () -> !blocks(main, title).isEmpty());
        blocks(main, title).get(0).performClick();
        idle(300);
    }

    private List<View> blocks(MainActivity main, String title) {
        // Block items carry their model as a tag under the key R.string.product_tag; only those
        // whose title matches are kept.
        return find(top(main).getView(), v -> v.getTag(R.string.product_tag) instanceof HomeBaseModel
                && title.equals(((HomeBaseModel) v.getTag(R.string.product_tag)).getTitle()));
    }

    /** Back on the home tab, taps the banner picture at this position. */
    private void tapBanner(MainActivity main, int position) {
        main.findViewById(R.id.navigation_home).performClick();
        idle(300);
        waitFor("banner", () -> !find(top(main).getView(), v -> v instanceof Banner).isEmpty());
        // The banner's first child is its ViewPager.
        ViewPager pager = (ViewPager) ((Banner) find(top(main).getView(), v -> v instanceof Banner).get(0)).getChildAt(0);
        // Jumps without smooth scrolling, so the page is in place after a short idle step.
        pager.setCurrentItem(position, false);
        idle(10);
        // The page in view is the pager's direct child whose left edge equals the pager's scroll
        // offset; tapping it opens that banner's route.
        find(pager, v -> v.getParent() == pager && v.getLeft() == pager.getScrollX()).get(0).performClick();
        idle(300);
    }

    @Test
    public void promotedBlocksOpenTheirRoutes() {
        MainActivity main = startApp();
        // Banner 0 leads to a product detail page.
        tapBanner(main, 0);
        assertTrue(top(main) instanceof GoodDetailFragment);
        View detail = top(main).getView();
        waitFor("product", () -> text(detail, R.id.tv_name).equals("鲁花 5S压榨一级花生油 5L"));

        tapBlock(main, "饮用水");
        assertTrue(top(main) instanceof ProductListFragment);
        // Each home block opens a different kind of screen: a product list, a category page, or a
        // web page.
        waitNames(top(main).getView().findViewById(R.id.recycler_view), "崂山矿泉水 18.9L 桶装", "崂山矿泉水 550ml*24瓶", "农夫山泉 550ml*24瓶");

        tapBlock(main, "粮油");
        assertTrue(top(main) instanceof CategoryNewFragment);
        waitNames(top(main).getView().findViewById(R.id.recycler_view_goods), "鲁花 5S压榨一级花生油 5L", "鲁花 花生油 1.8L");

        tapBlock(main, "青岛市内满99元包邮");
        assertTrue(top(main) instanceof WebViewFragment);
        String url = shadowOf((WebView) top(main).getView().findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/views/users/helpAnswer.html#psgz"));
    }

    @Test
    public void activityPageWithItsDailyPopupAndLinks() {
        MainActivity main = startApp();
        tapBanner(main, 2);
        assertTrue(top(main) instanceof JSFragment);
        View page = top(main).getView();
        waitFor("page", () -> text(page, R.id.tv_title).equals("饮水节"));
        // Opening the activity page shows a popup with one picture.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(1, find(popup.getContentView(), v -> v.getId() == R.id.icon).size());
        popup.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(popup.isShowing());
        // The page title and the product titles share the id tv_title, so one ordered list covers
        // the header, the goods and the day's hot sale.
        waitFor("goods and the day's hot sale", () -> shows(page, R.id.tv_title, "饮水节",
                "崂山矿泉水 18.9L 桶装", "崂山矿泉水 550ml*24瓶", "青岛啤酒 纯生 500ml*12罐", "农夫山泉 饮用天然水 550ml*24瓶", "维达 蓝色经典卷纸 10卷"));

        tapBanner(main, 2);
        assertTrue(top(main) instanceof JSFragment);
        View again = top(main).getView();
        waitFor("page again", () -> text(again, R.id.tv_title).equals("饮水节") && !blocks(main, "我的优惠券").isEmpty());
        // On a second visit the latest popup is still the one from the first visit, and it stays
        // closed.
        assertSame("the popup shows once a day", popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertFalse(popup.isShowing());

        // A block inside the activity page opens the category screen at its beer list.
        blocks(main, "啤酒专区").get(0).performClick();
        idle(300);
        assertTrue(top(main) instanceof CategoryNewFragment);
        waitNames(top(main).getView().findViewById(R.id.recycler_view_goods), "青岛啤酒 经典 500ml*12罐", "青岛啤酒 纯生 500ml*12罐");
    }

    private boolean claimed(String giveOut) {
        for (JsonElement c : server.member(MEMBER).getAsJsonArray("Coupons")) {
            // Coupons without a GiveOutID are skipped instead of failing.
            JsonElement id = c.getAsJsonObject().get("GiveOutID");
            if (id != null && giveOut.equals(id.getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void claimCouponsFromLinks() {
        MainActivity main = startApp();
        login(main);
        // my coupons, opened before the claims, show them after 刷新
        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        main.findViewById(R.id.ll_coupuon).performClick();
        idle(300);
        View mine = top(main).getView();
        // The coupon screen opened here is kept and checked again at the end of the test.
        waitFor("my coupons before", () -> shown(mine, R.id.tv_title).contains("新人满99减10元券"));
        tapBanner(main, 1);
        // Banner 1 claims coupon GT240001; a second claim of the same coupon is refused with a
        // different toast.
        waitFor("claimed", () -> toast().equals("领取成功！"));
        assertTrue(claimed("GT240001"));
        // Clears the recorded toasts, so the wait below checks a toast shown after the next tap.
        ShadowToast.reset();
        tapBanner(main, 1);
        waitFor("claimed once only", () -> toast().equals("您已领取过该优惠券"));

        tapBanner(main, 2);
        waitFor("popup", () -> top(main).getView() != null && text(top(main).getView(), R.id.tv_title).equals("饮水节"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ShadowToast.reset();
        // Tapping the popup's picture closes the popup and claims GT240002.
        find(popup.getContentView(), v -> v.getId() == R.id.icon).get(0).performClick();
        assertFalse(popup.isShowing());
        waitFor("claimed from the popup", () -> toast().equals("领取成功！"));
        assertTrue(claimed("GT240002"));

        // The page's 我的优惠券 block opens a coupon list that already holds both new coupons.
        blocks(main, "我的优惠券").get(0).performClick();
        idle(300);
        assertTrue(top(main) instanceof CashCouponFragment);
        View coupons = top(main).getView();
        waitFor("my coupons", () -> shown(coupons, R.id.tv_title).containsAll(Arrays.asList("全场满59减5元券", "饮水节满100减10元券")));

        main.findViewById(R.id.navigation_my).performClick();
        idle(300);
        main.findViewById(R.id.ll_coupuon).performClick();
        idle(300);
        // The coupon screen opened earlier still lacks the new coupon until tv_refresh is tapped.
        assertFalse(shown(mine, R.id.tv_title).contains("全场满59减5元券"));
        mine.findViewById(R.id.tv_refresh).performClick();
        waitFor("refreshed", () -> shown(mine, R.id.tv_title).containsAll(Arrays.asList("全场满59减5元券", "饮水节满100减10元券")));
    }

    @Test
    public void openMiniProgramFromALink() {
        MainActivity main = startApp();
        tapBanner(main, 2);
        waitFor("page", () -> !blocks(main, "小程序商城").isEmpty());
        BaseFragment page = top(main);
        // Clears earlier logs so that only messages from this tap are read.
        ShadowLog.reset();
        blocks(main, "小程序商城").get(0).performClick();
        idle(300);
        // the request goes to the WeChat SDK, which turns it down here as the WeChat app is absent
        List<String> sdk = new ArrayList<>();
        ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").forEach(item -> sdk.add(item.msg));
        // The SDK log line shows the request was sent to the WeChat SDK and refused because the
        // WeChat app is not installed.
        assertTrue(sdk.toString(), sdk.contains("sendReq failed for wechat app signature check failed"));
        // The same page stays in front after the tap.
        assertSame("no web page opens for the link", page, top(main));
    }
}
