/*
 * Collects the home screen into a printed listing. Each block of the home RecyclerView gets a line
 * with its holder class, texts and picture count, then one line per product card inside it; the
 * recommended tab count, the login banner, the bottom bar and the cart badge follow, and the badge
 * is listed again after login and a switch to the cart tab. describe splits a block into cards,
 * which cards finds, and the rest, which collectOutside gathers. texts is also used by StartTest.
 */
package com.dratelix.mobile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.activity.MainActivity;

import org.junit.Test;

import dalvik.system.CloseGuard;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the server replacement, runs the app from WelcomeActivity
 * through the terms and the splash to MainActivity's home tab, and prints what the home screen shows.
 * Not named *Test, so `mvn test` leaves it out; run it with -Dtest=StartApp.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        CloseGuard.setEnabled(false); // keeps Robolectric's unclosed-resource warnings out of the listing
        MainActivity main = startApp();
        // Ready once the recommended area exists and holds at least one visible text.
        waitFor("the home page", () -> view(main, R.id.ll_bottom_product) != null && !texts(view(main, R.id.ll_bottom_product)).isEmpty());
        idle(500);
        RecyclerView blocks = (RecyclerView) view(main, R.id.recycler_view);
        View bottom = view(main, R.id.ll_bottom_product);

        StringBuilder out = new StringBuilder("\n==== Home screen, server replacement at http://127.0.0.1:" + server.port() + " ====\n");
        // Only children attached to the list are walked, so blocks not laid out are not listed.
        for (int i = 0; i < blocks.getChildCount(); i++) {
            View block = blocks.getChildAt(i);
            out.append("[").append(i + 1).append("] ").append(blocks.getChildViewHolder(block).getClass().getSimpleName());
            describe(block, out);
        }
        out.append("[recommended] tabs shown: ").append(tabs(main)).append(", tab 1:");
        describe(bottom, out);
        // The login banner is listed only while it is visible.
        if (view(main, R.id.rl_login).getVisibility() == View.VISIBLE) {
            out.append("[login banner] ").append(String.join(" · ", texts(view(main, R.id.rl_login)))).append("\n");
        }
        out.append("[bottom bar] ").append(String.join(" · ", texts(view(main, R.id.navigation)))).append("\n");
        out.append("[cart badge] ").append(badge(main)).append("\n");

        login(main);
        main.findViewById(R.id.navigation_car).performClick();
        // badge returns text starting with "none" while the badge is hidden, so this waits for it
        // to show.
        waitFor("cart badge", () -> !badge(main).startsWith("none"));
        out.append("After signing in the seeded member ").append(MEMBER).append(" and opening the cart tab: [cart badge] ")
                .append(badge(main)).append("\n");
        System.out.println(out);
    }

    /** Texts of the visible TextViews under v, in screen order. */
    static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        collect(v, texts, null);
        return texts;
    }

    /**
     * A hidden view skips its whole subtree. A non-empty TextView adds its text; an ImageView with
     * a drawable is counted only when a pictures array is given, so texts counts nothing; a
     * ViewGroup is walked depth first. An empty TextView adds nothing.
     */
    private static void collect(View v, List<String> texts, int[] pictures) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ImageView && pictures != null && ((ImageView) v).getDrawable() != null) {
            pictures[0]++;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts, pictures);
            }
        }
    }

    /** One line of the block's own texts and pictures, then one line per product card in it. */
    private static void describe(View block, StringBuilder out) {
        List<View> cards = new ArrayList<>();
        // Starts from the block's children because the block's own parent is the home
        // RecyclerView, so testing the block itself could take a whole block holding a tv_price as
        // one card.
        for (int i = 0; block instanceof ViewGroup && i < ((ViewGroup) block).getChildCount(); i++) {
            cards(((ViewGroup) block).getChildAt(i), cards);
        }
        List<String> texts = new ArrayList<>();
        // A one-element array works as a counter that the recursion can raise.
        int[] pictures = new int[1];
        collectOutside(block, cards, texts, pictures);
        if (!texts.isEmpty()) {
            out.append(" ").append(String.join(" · ", texts));
        }
        if (pictures[0] > 0) {
            // Example: a count of 1 prints " (1 picture)", a count of 3 prints " (3 pictures)".
            out.append(" (").append(pictures[0]).append(pictures[0] == 1 ? " picture)" : " pictures)");
        }
        out.append("\n");
        for (View card : cards) {
            out.append("      ").append(String.join("  ", texts(card))).append("\n");
        }
    }

    private static void cards(View v, List<View> cards) {
        if (v.getVisibility() != View.VISIBLE || !(v instanceof ViewGroup)) {
            return;
        }
        // A card is a visible ViewGroup with a tv_price somewhere below it and a RecyclerView as
        // its parent. The search stops at a card, so cards nested in cards are not listed again.
        if (v.findViewById(R.id.tv_price) != null && v.getParent() instanceof RecyclerView) {
            cards.add(v);
            return;
        }
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            cards(((ViewGroup) v).getChildAt(i), cards);
        }
    }

    private static void collectOutside(View v, List<View> cards, List<String> texts, int[] pictures) {
        // Skips card subtrees, so texts and pictures inside cards appear only on the card lines.
        if (cards.contains(v) || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectOutside(((ViewGroup) v).getChildAt(i), cards, texts, pictures);
            }
        } else {
            // Views that are not groups go to collect, which adds the text or counts the picture.
            collect(v, texts, pictures);
        }
    }

    private String tabs(MainActivity main) {
        int n = 0;
        // Counts the visible images among the four recommended tabs; for example, three visible
        // gives "3".
        for (int id : new int[]{R.id.iv_tab_1, R.id.iv_tab_2, R.id.iv_tab_3, R.id.iv_tab_4}) {
            n += view(main, id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return "" + n;
    }

    private String badge(MainActivity main) {
        TextView badge = view(main, R.id.navigation_car).findViewById(R.id.tv_msg_count);
        // The hidden case returns text starting with "none", which start waits to change.
        return badge.getVisibility() == View.VISIBLE ? badge.getText() + " in the cart" : "none (cart empty or no member signed in)";
    }
}
