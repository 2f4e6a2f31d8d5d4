/*
 * Opens each feature of the start page's grid the way a user would, and checks what it shows and
 * what it hands to other apps. Robolectric only records started activities, so the helpers read
 * the intent each tap fires and build the next page from it: tap handles grid tiles, tapRow
 * handles list rows, and chain walks from category to list to detail. Rows are read by drawing
 * them through the list's adapter. earned reads the locally rewarded points, which several taps
 * raise.
 */
package com.dalnotia.growthapps.growthappstemplate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.detailpages.HoursDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.detailpages.PhotoContestsDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.detailpages.PhotoListDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.detailpages.PromotionsDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.listpages.GraListPageActivity;
import com.dalnotia.growthapps.growthappstemplate.masterpages.HoursCenterActivity;
import com.dalnotia.growthapps.growthappstemplate.otherpages.ReviewResolutionActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.FeatureButtonAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The content pages, from the start page's grid. */
public class ContentPagesTest extends AppTestBase {

    /** The launcher, once the dynamic features and the email settings are stored. */
    private static GraStartPageActivity start() {
        GraStartPageActivity start = launchApp();
        // Both settings come from the launch sync, so their presence shows that the sync has
        // stored its data before any tile is tapped.
        waitFor(() -> !prefs().getString("events_file", "").isEmpty()
                && !prefs().getString("EMAIL_SETTINGS_SUBJECT", "").isEmpty());
        return start;
    }

    /** Taps the grid tile that opens the class and returns the intent the tap fires. */
    private static Intent tap(GraStartPageActivity start, String className) {
        GridView grid = start.findViewById(R.id.gridviewFeatureButtons);
        // activityNames runs parallel to the grid positions. Matching "." plus the simple name
        // keeps a class name from matching another name that merely ends with the same letters.
        String[] names = ((FeatureButtonAdapter) grid.getAdapter()).activityNames;
        for (int i = 0; i < names.length; i++) {
            if (names[i].endsWith("." + className)) {
                grid.performItemClick(null, i, 0);
                return nextStarted(start);
            }
        }
        throw new AssertionError(className + " is not on the grid");
    }

    private static Activity open(Intent intent) throws Exception {
        // The class to build is taken from the intent's component, so one helper opens any page
        // type.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static Activity openFeature(String className) throws Exception {
        return open(tap(start(), className));
    }

    private static ListView list(Activity page) {
        // List pages and master pages keep their rows in different list views.
        return page.findViewById(page instanceof GraListPageActivity ? R.id.lstListPage : R.id.lstMasterPage);
    }

    /** Taps row i and returns the intent it fires (null if none). */
    private static Intent tapRow(Activity page, int i) {
        list(page).performItemClick(null, i, 0);
        // Returns null when the tap started no activity, which the no-dialer and no-maps cases
        // rely on.
        return nextStarted(page);
    }

    private static View rowView(Activity page, int i, int id) {
        ListView l = list(page);
        // Drawing the row with a null recycled view inflates it afresh, so reward badges and texts
        // reflect the adapter's current state.
        return l.getAdapter().getView(i, null, l).findViewById(id);
    }

    private static String rowText(Activity page, int i, int id) {
        return ((TextView) rowView(page, i, id)).getText().toString();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT; the assert fails first if the tap
        // sent a plain intent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The local points the taps earned: shown in the badge and sent to the server at the next sync. */
    private static int earned() {
        return RewardUtil.getRewardPointsRewardedLocally(context());
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void contactUsRowsOpenTheDialerAndAMailClient() throws Exception {
        Activity page = openFeature("ContactCenterActivity");
        assertEquals("Contact Us", text(page, R.id.txtMasterPageTitle));
        assertEquals("Call Us", rowText(page, 0, R.id.title));

        Intent call = tapRow(page, 0);
        // With a dialer present, the call row fires a VIEW intent with the tel URI, not a CALL
        // intent.
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals(Uri.parse("tel:5555550100"), call.getData());

        Intent mail = chosen(tapRow(page, 1));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"info@acme.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Question", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(page.getApplication()).checkActivities(true);  // a device without a dialer
        // Once unresolvable activities are refused, the tap starts nothing and the page shows a
        // toast instead.
        assertNull(tapRow(page, 0));
        assertEquals("There is no app installed to make this call.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationsOpenMapsWithTheAddressOrSayMapsNotFound() throws Exception {
        Activity page = openFeature("LocationsCenterActivity");
        // Without the maps app's package installed, the location row starts nothing.
        assertNull(tapRow(page, 0));
        assertEquals("Maps not found", ShadowToast.getTextOfLatestToast());

        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(page.getPackageManager()).installPackage(maps);
        // Once that package exists, the geo intent is aimed at it and queries the location's
        // address.
        Intent geo = tapRow(page, 0);
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:0,0?q=1 Main Street, Springfield", geo.getDataString());
        assertEquals("com.google.android.apps.maps", geo.getComponent().getPackageName());
    }

    @Test
    public void hoursWithOneSetOpenTheDetailDirectly() throws Exception {
        Intent intent = tap(start(), "HoursCenterActivity");
        assertEquals(HoursDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = open(intent);
        assertEquals("Main Street Store", text(detail, R.id.detail_page_title));
        assertEquals("Mon-Fri 7 AM - 7 PM\nSat-Sun 8 AM - 5 PM", text(detail, R.id.detail_page_description));
    }

    @Test
    public void hoursWithSeveralSetsListThemAndARowOpensItsDetail() throws Exception {
        GraStartPageActivity start = start();
        prefs().edit().putString("hours_file", "").commit();  // the bundled hours.xml holds two sets
        Activity page = open(tap(start, "HoursCenterActivity"));
        assertTrue(page instanceof HoursCenterActivity);
        assertEquals("Riverside Kiosk", rowText(page, 1, R.id.title));

        Activity detail = open(tapRow(page, 1));
        assertEquals("Riverside Kiosk", text(detail, R.id.detail_page_title));
        assertEquals("Mon-Fri 6 AM - 2 PM", text(detail, R.id.detail_page_description));
    }

    @Test
    public void linksOpenTheirUrlAndEarnTheRewardOnce() throws Exception {
        Activity page = openFeature("LinksCenterActivity");
        // The reward badge shows on a row whose reward has not been earned yet.
        assertEquals(View.VISIBLE, rowView(page, 0, R.id.reward_layout).getVisibility());

        Intent browse = tapRow(page, 0);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://www.maplestreetbakery.example", browse.getDataString());
        // The first tap earns the link's 5 points, hides the badge and puts the local total of 5
        // in the action bar counter.
        assertEquals(5, earned());
        assertEquals(View.GONE, rowView(page, 0, R.id.reward_layout).getVisibility());
        assertEquals("5", text(page.getWindow().getDecorView(), R.id.actionbar_notifcation_textview));

        // A second tap on the same link opens it again but earns nothing more.
        tapRow(page, 0);
        assertEquals(5, earned());
        // The query string of the ordering link passes through unchanged.
        assertEquals("https://order.maplestreetbakery.example/?store=1&pickup=yes", tapRow(page, 1).getDataString());
    }

    @Test
    public void socialRowsOpenTheirPlatformAndEarnTheReward() throws Exception {
        Activity page = openFeature("SocialCenterActivity");
        assertEquals("Social Center", text(page, R.id.txtMasterPageTitle));
        assertEquals("https://www.facebook.com/maplestreetbakery", tapRow(page, 0).getDataString());
        // Each social row earns 10 points, so the total goes to 10, then 20.
        assertEquals(10, earned());
        assertEquals("https://twitter.com/maplebakery", tapRow(page, 1).getDataString());
        assertEquals(20, earned());
    }

    /** Picks a row of the "How would you rate us?" dialog: 0 is 5 stars, 4 is 1 star. */
    private static Intent rate(Activity page, int which) {
        // Row 0 opens the five-row rating dialog, and the chosen row is clicked directly in that
        // dialog's list view.
        tapRow(page, 0);
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertEquals(5, dialog.getListView().getAdapter().getCount());
        dialog.getListView().performItemClick(null, which, 0);
        return nextStarted(page);
    }

    @Test
    public void reviewsSendHighRatingsToTheSiteAndLowOnesToResolution() throws Exception {
        Activity page = openFeature("ReviewsCenterActivity");

        Intent site = rate(page, 1);  // 4 stars, the minimum in the server's reviews file
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.yelp.example/biz/acme", site.getDataString());
        // A high rating sent on to the review site earns 20 points.
        assertEquals(20, earned());

        Intent resolution = rate(page, 2);  // 3 stars
        // A rating below the minimum opens the resolution page with the email, phone and review
        // links as extras, and earns nothing, so the total stays at 20.
        assertEquals(ReviewResolutionActivity.class.getName(), resolution.getComponent().getClassName());
        assertEquals("info@acme.example", resolution.getStringExtra("EMAIL_LINK"));
        assertEquals("tel:5555550100", resolution.getStringExtra("PHONE_LINK"));
        assertEquals("https://www.yelp.example/biz/acme", resolution.getStringExtra("REVIEW_LINK"));
        assertEquals(20, earned());

        Activity resolve = open(resolution);
        // The resolution buttons are the children of the root's first child: 0 sends mail, 1 calls
        // and 2 opens the review site.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) resolve.findViewById(R.id.reviewResolutionRoot)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        Intent mail = chosen(nextStarted(resolve));
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"info@acme.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        buttons.getChildAt(1).performClick();
        Intent call = nextStarted(resolve);
        // Unlike the contact page's VIEW intent, this button uses ACTION_CALL.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5555550100", call.getDataString());
        buttons.getChildAt(2).performClick();
        assertEquals("https://www.yelp.example/biz/acme", nextStarted(resolve).getDataString());
    }

    @Test
    public void downloadsCopyThePdfAndMp3OutAndOpenThem() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();  // as on a device
        Activity page = openFeature("DownloadsCenterActivity");

        // Tapping a download row copies its raw resource into DCIM under the file's name and opens
        // the copy. The bytes must match the resource in full, and each download earns 5 points,
        // taking the total to 5, then 10.
        Intent pdf = tapRow(page, 0);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        File pdfFile = new File(dcim, "holiday_menu.pdf");
        assertEquals(Uri.fromFile(pdfFile), pdf.getData());
        assertArrayEquals(raw(R.raw.holiday_menu), Files.readAllBytes(pdfFile.toPath()));
        assertEquals(5, earned());

        Intent mp3 = tapRow(page, 1);
        assertEquals("audio/*", mp3.getType());
        File mp3File = new File(dcim, "bakery_jingle.mp3");
        assertEquals(Uri.fromFile(mp3File), mp3.getData());
        assertArrayEquals(raw(R.raw.bakery_jingle), Files.readAllBytes(mp3File.toPath()));
        assertEquals(10, earned());
    }

    private static byte[] raw(int id) throws Exception {
        return context().getResources().openRawResource(id).readAllBytes();
    }

    @Test
    public void referralEmailCarriesTheLinkFollowLinksAndImage() throws Exception {
        Activity page = openFeature("ReferralCenterActivity");
        assertEquals("Send your friends an email about our app.", text(page, R.id.txtMasterPageInstructions));
        assertEquals("Send Referral Email", rowText(page, 0, R.id.title));

        Intent mail = chosen(tapRow(page, 0));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/html", mail.getType());
        assertEquals("Have you seen this app?", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The HTML body is a Spanned: its visible text runs the link texts together with no
        // spaces, and the URL spans come in document order, the app link first and the three
        // follow links after it.
        Spanned body = (Spanned) mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
        assertTrue(body.toString().startsWith("Take a look at this app:Get the appSee you there!"));
        ArrayList<String> links = new ArrayList<>();
        for (URLSpan span : body.getSpans(0, body.length(), URLSpan.class)) links.add(span.getURL());
        assertEquals(Arrays.asList("http://www.acme.example/app", "http://www.pinterest.com/maplestreetbakery",
                "http://www.facebook.com/maplestreetbakery", "http://www.twitter.com/maplebakery"), links);
        Uri image = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached image is a file that the page wrote out, so it must be non-empty.
        assertTrue(new File(image.getPath()).length() > 0);
    }

    @Test
    public void promotionsOpenTheirDetail() throws Exception {
        Activity page = openFeature("PromotionsCenterActivity");
        assertEquals("Happy Hour", rowText(page, 0, R.id.title));
        Intent intent = tapRow(page, 0);
        assertEquals(PromotionsDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = open(intent);
        assertEquals("Half price drinks from 2 to 4 PM on weekdays.", text(detail, R.id.detail_page_description));
        // Promotion details hide the share buttons, whereas menu details show them.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_page_pnlShareButtons).getVisibility());
    }

    @Test
    public void photoContestsOpenTheirDetail() throws Exception {
        Activity page = openFeature("PhotoContestsCenterActivity");
        assertEquals("Best Latte Art", rowText(page, 0, R.id.title));
        Intent intent = tapRow(page, 0);
        assertEquals(PhotoContestsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Post your best latte art photo.", text(open(intent), R.id.detail_page_description));
    }

    /** Category page -> the category's list -> the item's detail; returns the detail page. */
    private static Activity chain(GraStartPageActivity start, String className, int category, String categoryTitle,
                                  int item, String... itemTitles) throws Exception {
        // Checks each step: the category row's title, then a list page with the same title holding
        // exactly the itemTitles rows in order, then a detail page titled with the tapped item.
        Activity page = open(tap(start, className));
        assertEquals(categoryTitle, rowText(page, category, R.id.title));
        Activity listPage = open(tapRow(page, category));
        assertEquals(categoryTitle, text(listPage, R.id.txtListPageTitle));
        assertEquals(itemTitles.length, list(listPage).getAdapter().getCount());
        for (int i = 0; i < itemTitles.length; i++) assertEquals(itemTitles[i], rowText(listPage, i, R.id.tiled_title));
        Activity detail = open(tapRow(listPage, item));
        assertEquals(itemTitles[item], text(detail, R.id.detail_page_title));
        return detail;
    }

    @Test
    public void categoriesListTheirItemsAndOpenTheirDetail() throws Exception {
        GraStartPageActivity start = start();
        Activity detail = chain(start, "MenuCategoryActivity", 1, "Bakery", 0, "Croissant");
        assertEquals("Baked every morning.", text(detail, R.id.detail_page_description));
        chain(start, "PhotoListCategoryActivity", 0, "Our Store", 1, "Front Counter", "Patio");
        chain(start, "ImageGalleryCategoryActivity", 0, "Cakes", 0, "Wedding Cake", "Birthday Cake");
        chain(start, "ProductCategoryActivity", 0, "Coffee", 1, "Espresso", "Latte");
        chain(start, "ServicesCategoryActivity", 0, "Catering", 0, "Office Coffee");
        detail = chain(start, "QuestionsCategoryActivity", 0, "Orders", 0, "Do you deliver?");
        assertEquals("Yes, within 3 miles of the store.", text(detail, R.id.detail_page_description));
    }

    @Test
    public void detailShareButtonsOpenFacebookPinAndInstagram() throws Exception {
        Activity detail = chain(start(), "MenuCategoryActivity", 0, "Drinks", 0, "Latte", "Hot Chocolate");
        ViewGroup share = detail.findViewById(R.id.detail_page_pnlShareButtons);
        // Menu details show the share panel, whose children 0, 1 and 2 are the three share
        // targets.
        assertEquals(View.VISIBLE, share.getVisibility());

        // The first button fires a VIEW intent whose URL starts with the sharer address.
        share.getChildAt(0).performClick();
        Intent facebook = nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertTrue(facebook.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));

        share.getChildAt(1).performClick();
        // The second button shows a toast, writes the photo to Photo1.png in the app's pictures
        // folder, and starts no activity at the time of the tap.
        assertEquals("Loading image in Pinterest...", ShadowToast.getTextOfLatestToast());
        File pinned = new File(detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "GrowthAppsPhotos/Photo1.png");
        assertTrue(pinned.length() > 0);
        assertNull(nextStarted(detail));

        share.getChildAt(2).performClick();
        // The third button goes through a chooser to a SEND intent bound to the photo app's
        // package, with the saved photo as its stream and the fixed caption text.
        Intent instagram = chosen(nextStarted(detail));
        assertEquals(Intent.ACTION_SEND, instagram.getAction());
        assertEquals("image/*", instagram.getType());
        assertEquals("com.instagram.android", instagram.getPackage());
        Uri photo = instagram.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(photo.getPath()).length() > 0);
        assertEquals("<< media caption >>", instagram.getStringExtra(Intent.EXTRA_TEXT));
    }
}
