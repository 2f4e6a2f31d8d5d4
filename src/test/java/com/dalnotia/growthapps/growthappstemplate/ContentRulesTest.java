/*
 * Tests that content pages build their lists and settings from XML and that local rewards follow
 * their frequency, run under Robolectric on AppTestBase. The action-centre and settings loaders
 * read a shared-preference string first and fall back to a bundled asset. The category loader
 * nests each category's items under it. Each test goes through a freshly created GraBaseActivity
 * or the test context, and every preference write uses commit() so the next loader call already
 * sees it.
 */
package com.dalnotia.growthapps.growthappstemplate;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.dalnotia.growthapps.growthappstemplate.masterpages.LinksCenterActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.BaseObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.Reward;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.XMLParser;
import com.dalnotia.growthapps.growthappstemplate.utils.XMLUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** The rules the content pages rest on: their XML loaders and the local reward frequency. */
public class ContentRulesTest extends AppTestBase {

    /**
     * Only create() runs, which is enough to call the activity's loader methods without resuming a
     * screen.
     */
    private static GraBaseActivity page() {
        return Robolectric.buildActivity(GraBaseActivity.class).create().get();
    }

    /**
     * The arguments are the preference key, then the asset name, the root tag, the item tag and
     * the default icon; the same page is asked twice so that both the asset path and the
     * preference path are hit.
     */
    private static ArrayList<InfoObject> contacts(GraBaseActivity page) {
        return page.getActionCenterObjectsFromXmlSharedPrefFileOrLocalFile(
                "contact_infos_file", "contact_infos.xml", "contactinfos", "contactinfo", "icon_companyinfo");
    }

    @Test
    public void actionCentreXmlComesFromPrefsBeforeTheAssetAndTheLastRewardWins() {
        // No preference is stored yet, so the two contacts come from the bundled asset, and the
        // first has no reward element, which leaves its reward null.
        GraBaseActivity page = page();
        ArrayList<InfoObject> bundled = contacts(page);
        assertEquals(2, bundled.size());
        assertEquals("Phone", bundled.get(0).typeText);
        assertEquals("tel:5555550100", bundled.get(0).actionText);
        assertEquals("icon_companyinfo", bundled.get(0).imageDefaultText);
        assertNull(bundled.get(0).reward);

        // The stored document has a bare '&' and two reward elements with different ids, so it
        // covers both the escaping and the choice between repeated rewards.
        prefs().edit().putString("contact_infos_file", "<contactinfos><contactinfo><title>Tea & Cake</title>"
                + "<type>Email</type><action>a@b.example</action><description>x\\ny</description>"
                + "<reward><id>first</id><amount>1</amount><freq>1</freq></reward>"
                + "<reward><id>last</id><amount>7</amount><freq>2</freq></reward></contactinfo></contactinfos>").commit();
        // The same page now returns the stored contact, so the loader reads the preference on
        // every call rather than once at creation.
        ArrayList<InfoObject> stored = contacts(page);
        assertEquals(1, stored.size());
        assertEquals("Tea & Cake", stored.get(0).titleText);  // a bare '&' in prefs XML is escaped first
        // A tag missing from an item becomes an empty string, not null.
        assertEquals("", stored.get(0).subtitleText);
        // The Java literal holds a backslash followed by 'n', and the description keeps those two
        // characters rather than a line break.
        assertEquals("x\\ny", stored.get(0).descriptionText);
        // Of the two reward elements, the later one (id last, amount 7) replaces the earlier one.
        assertEquals("last", stored.get(0).reward.id);
        assertEquals(7, stored.get(0).reward.amount);
    }

    @Test
    public void categoryXmlGivesEachCategoryItsOwnItemsAndIsNotEscaped() {
        GraBaseActivity page = page();
        // Two categories, the first with two products, so each item list can be checked for its
        // own contents and order.
        String xml = "<products><product_category><title>Coffee</title><image>menu_drinks</image>"
                + "<product><title>Espresso</title><type>x</type></product><product><title>Latte</title></product></product_category>"
                + "<product_category><title>Tea</title><image>menu_bakery</image><product><title>Green</title></product></product_category></products>";
        prefs().edit().putString("products_file", xml).commit();
        ArrayList<InfoObject> categories = page.getCategoryObjectsFromXmlSharedPrefFile(
                "products_file", "products", "product_category", "product", "icon_products");
        assertEquals(2, categories.size());
        assertEquals("Coffee", categories.get(0).titleText);
        assertEquals("menu_drinks", categories.get(0).imageText);
        // Unlike an action-centre item, a category's unread fields stay null.
        assertNull(categories.get(0).typeText);  // a category takes only title and image
        ArrayList<BaseObject> items = categories.get(0).objectsInCategory;
        assertEquals(2, items.size());
        assertEquals("Latte", items.get(1).titleText);
        assertEquals("x", items.get(0).typeText);
        assertEquals("Green", categories.get(1).objectsInCategory.get(0).titleText);

        // Replacing "Tea" gives the second title a bare '&'. This loader does not escape it, so
        // the parse fails and the result is an empty list rather than an exception.
        prefs().edit().putString("products_file", xml.replace("Tea", "Tea & Cake")).commit();
        assertTrue(page.getCategoryObjectsFromXmlSharedPrefFile(
                "products_file", "products", "product_category", "product", "icon_products").isEmpty());
    }

    @Test
    public void settingsXmlComesFromPrefsBeforeTheAsset() {
        // With no preference stored, the value "4" comes from the asset.
        assertEquals("4", XMLUtils.GetStringFromXMLSharedPrefsOrLocalFile(
                "reviews_file", "review_actions.xml", "reviewconnections", "minstars", context()));
        prefs().edit().putString("reviews_file", "<reviewconnections><minstars>2</minstars></reviewconnections>").commit();
        assertEquals("2", XMLUtils.GetStringFromXMLSharedPrefsOrLocalFile(
                "reviews_file", "review_actions.xml", "reviewconnections", "minstars", context()));
        // A tag missing from the stored document gives an empty string, not null.
        assertEquals("", XMLUtils.GetStringFromXMLSharedPrefsOrLocalFile(
                "reviews_file", "review_actions.xml", "reviewconnections", "email", context()));
    }

    /**
     * Wraps one reward with frequency 2 in a link element and registers it through
     * AddRewardObject, which returns the record as stored.
     */
    private static Reward addReward(String id, int amount) {
        XMLParser parser = new XMLParser();
        String xml = "<link><reward><id>" + id + "</id><amount>" + amount + "</amount><freq>2</freq></reward></link>";
        return RewardUtil.AddRewardObject(parser, parser.getDomElement(xml).getDocumentElement(), context());
    }

    @Test
    public void aLocalRewardIsEarnedUpToItsFrequencyAndKeepsItsFirstRecord() {
        addReward("twice", 3);
        // With frequency 2, only two of the three actions earn: 2 × 3 = 6 points, all counted as
        // rewarded locally.
        for (int i = 0; i < 3; i++) RewardUtil.rewardActionPerformed("twice", context());
        assertEquals(6, RewardUtil.getRewardEarnedAmount(context()));
        assertEquals(6, RewardUtil.getRewardPointsRewardedLocally(context()));
        // An id with no stored reward earns nothing and does not throw.
        RewardUtil.rewardActionPerformed("unknown", context());
        assertEquals(6, RewardUtil.getRewardEarnedAmount(context()));

        // Re-adding an existing id returns the stored record (amount 3, redeemed twice), so the
        // new amount of 50 is ignored.
        Reward again = addReward("twice", 50);  // the stored record stays
        assertEquals(3, again.amount);
        assertEquals(2, again.numRedeemed);

        // A channel pays the reward's amount until it is marked used, and 0 after that.
        assertEquals(3, RewardUtil.getRewardAmountForChannel("mainaction", "twice", context()));
        RewardUtil.markChannelAsUsed("mainaction", "twice", context());
        assertEquals(0, RewardUtil.getRewardAmountForChannel("mainaction", "twice", context()));
    }

    @Test
    public void noLocalRewardWhenTheLocalRewardSystemIsOff() {
        // The switch is written before the activity is built so that it is read during setup.
        prefs().edit().putBoolean("APP_SETTINGS_USE_LOCAL_REWARD_SYSTEM", false).commit();
        LinksCenterActivity links = Robolectric.buildActivity(LinksCenterActivity.class).setup().get();
        ((ListView) links.findViewById(R.id.lstMasterPage)).performItemClick(null, 0, 0);
        // The tapped link still opens its address, but no points are recorded.
        Intent browse = nextStarted(links);
        assertEquals("https://www.maplestreetbakery.example", browse.getDataString());
        assertEquals(0, RewardUtil.getRewardPointsRewardedLocally(context()));
    }
}
