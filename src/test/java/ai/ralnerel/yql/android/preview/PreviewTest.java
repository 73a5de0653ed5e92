/*
 * Tests the preview screens reached from the "Mobile team" group chat under Robolectric. A message
 * is posted to the group through the server, and the test waits for it to appear in the open chat.
 * It then taps the message's row and follows the activities started from there. Downloads land in
 * the app's external Downloads folder. Saved copies go under a "WorkChat" folder of the public
 * Pictures or Downloads directory, and the tests read those back to compare bytes. The
 * package-private helpers openFileMessage, downloaded, more and find are shared by the tests here.
 */
package ai.ralnerel.yql.android.preview;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.base.Services;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.chat.home.ChatActivity;
import ai.ralnerel.yql.android.chat.home.ChatMediaTest;
import ai.ralnerel.yql.android.chat.home.Chats;
import ai.ralnerel.yql.android.chat.info.GroupChatInformationActivity;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.preview.document.PreviewDocumentActivity;
import ai.ralnerel.yql.android.preview.imagevideo.PreviewImageActivity;
import ai.ralnerel.yql.android.preview.start.PreviewStartActivity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Previews opened from a chat: pictures, file messages, documents, the More sheet, other apps, avatars. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /** FileProvider keeps its roots in a static cache; each test has new folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reflection on a non-public static field: getDeclaredField throws NoSuchFieldException if
        // the library has no field of that name, which fails every test here at setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // setAccessible lets reflection read the field past its access modifier. get(null) works
        // below because the field is static.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Carol sends a file to "Mobile team"; dave taps it in the chat and gets the file screen. */
    static PreviewStartActivity openFileMessage(String name, byte[] data) throws Exception {
        ChatActivity chat = ChatMediaTest.openMobileTeam();
        ChatMediaTest.postMedia("carol", chat.getGroupId(), 103, name, data, "");
        // A one-element array lets the lambda hand back the message it found, since a lambda may
        // only capture effectively final locals.
        Message[] file = new Message[1];
        // The lambda stores and tests in one step, so file[0] holds the message once waitFor
        // returns.
        Services.waitFor("carol's file in the chat", () -> (file[0] = ChatMediaTest.sent(chat, name)) != null);
        // Tapping the row's file_layout is what starts the file screen returned below.
        Chats.tap(chat, ChatMediaTest.rowOf(chat, file[0]).findViewById(R.id.file_layout));
        return ChatMediaTest.next(PreviewStartActivity.class);
    }

    static File downloaded(Activity activity, String name) {
        // The app's own external files folder, Downloads subfolder. The tests expect file messages
        // to be downloaded here under their own names.
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

    /** Taps the title bar's More and answers the labels of the sheet it shows. */
    static List<String> more(Activity activity) {
        TitleBar title = activity.findViewById(R.id.title_bar);
        ViewGroup actions = (ViewGroup) title.getRightView();
        // Clicks the last action of the title bar, so the bar must already hold at least one
        // action.
        actions.getChildAt(actions.getChildCount() - 1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        return StartApp.texts(sheet.getWindow().getDecorView());
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Pre-order, depth first: a view is tested before its children. isShown also requires
        // every ancestor to be visible, so a match inside a hidden parent is skipped.
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** A one-page PDF. */
    static byte[] minimalPdf() {
        // The text is plain ASCII, so getBytes yields the same bytes under any ASCII-compatible
        // default charset.
        return ("%PDF-1.1\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF").getBytes();
    }

    @Test
    public void tapAPictureToPreviewAndSaveIt() throws Exception {
        ChatActivity chat = ChatMediaTest.openMobileTeam();
        // postImage returns the file name it used, which is later the name of the saved copy.
        String name = ChatMediaTest.postImage("carol", chat.getGroupId());
        Message[] image = new Message[1];
        Services.waitFor("carol's image in the chat", () -> (image[0] = ChatMediaTest.sent(chat, name)) != null);
        Chats.tap(chat, ChatMediaTest.rowOf(chat, image[0]).findViewById(R.id.image_layout));
        PreviewImageActivity preview = ChatMediaTest.next(PreviewImageActivity.class);
        ImageView[] shown = new ImageView[1];
        // Requires a BitmapDrawable, so the wait ends only once a bitmap is set, not while the
        // view holds another drawable or none.
        Services.waitFor("the picture shown", () -> (shown[0] = find(Chats.frame(preview), ImageView.class)) != null
                && shown[0].getDrawable() instanceof BitmapDrawable);
        preview.findViewById(R.id.iv_save_to_gallery).performClick();
        // Saving to the gallery writes to the public Pictures folder under WorkChat, keeping the
        // message's file name.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WorkChat/" + name);
        Services.waitFor("the picture saved", saved::exists);
        // Taking the posted image to be ChatMediaTest.png(40, 30), an equal length shows the whole
        // file was copied.
        assertEquals(ChatMediaTest.png(40, 30).length, saved.length());
    }

    @Test
    public void tapAFileToDownloadAndPreviewIt() throws Exception {
        // System.nanoTime makes each run's name distinct, so a file left by an earlier test in the
        // same folders cannot satisfy the checks.
        String name = "plan" + System.nanoTime() + ".txt";
        PreviewStartActivity start = openFileMessage(name, "the plan".getBytes());
        assertEquals(name, ((TextView) start.findViewById(R.id.tv_file_name)).getText().toString());
        // No tap is needed: the start screen opens the document screen by itself once the file is
        // in.
        PreviewDocumentActivity document = ChatMediaTest.next(PreviewDocumentActivity.class);
        assertEquals("the plan", new String(Files.readAllBytes(downloaded(start, name).toPath())));
        assertEquals("file://" + downloaded(start, name).getAbsolutePath(),
                shadowOf((WebView) document.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aPdfShowsInThePdfViewAndABrokenOneShowsTheHint() throws Exception {
        // The .pdf name sends the file to the PDF view, but the content is not a PDF, so loading
        // fails and the hint shows.
        String name = "report" + System.nanoTime() + ".pdf";
        openFileMessage(name, "not a pdf".getBytes());
        PreviewDocumentActivity document = ChatMediaTest.next(PreviewDocumentActivity.class);
        View pdf = document.findViewById(R.id.pdf_view);
        TextView hint = document.findViewById(R.id.tv_error_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The file is mended (as a new download would) and a tap on the hint loads it again.
        ChatMediaTest.write(downloaded(document, name).getParentFile(), name, minimalPdf());
        hint.performClick();
        // ButterKnife takes clicks again once the main looper runs (its switch is static).
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pdf.getVisibility());
    }

    @Test
    public void moreSheetSavesTheFile() throws Exception {
        String name = "minutes" + System.nanoTime() + ".txt";
        openFileMessage(name, "the minutes".getBytes());
        PreviewDocumentActivity document = ChatMediaTest.next(PreviewDocumentActivity.class);
        // Granted before the sheet is used because saving writes to public storage.
        shadowOf(document.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> items = more(document);
        // Passing items.toString() as the message lists every label when the check fails.
        assertTrue(items.toString(), items.contains(document.getString(R.string.forward))
                && items.contains(document.getString(R.string.open_with_3rd_app)));
        Chats.pickDialog(document.getString(R.string.save_to_local));
        // Saving a file goes to the public Downloads folder under WorkChat, with the message's
        // name.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "WorkChat/" + name);
        Services.waitFor("the file saved", saved::exists);
        assertEquals("the minutes", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void otherFilesOpenInAnotherApp() throws Exception {
        // A .xls file is not shown in the app; the start screen hands it to another app with
        // ACTION_VIEW.
        String name = "budget" + System.nanoTime() + ".xls";
        PreviewStartActivity start = openFileMessage(name, "cells".getBytes());
        Intent[] view = new Intent[1];
        Services.waitFor("another app asked to open the file", () -> {
            Intent next;
            while ((next = shadowOf(start).getNextStartedActivity()) != null) if (Intent.ACTION_VIEW.equals(next.getAction())) view[0] = next;
            return view[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        // The MIME type must match the .xls name, so the right kind of app is offered.
        assertEquals("application/vnd.ms-excel", view[0].getType());
        assertEquals("cells", new String(Files.readAllBytes(downloaded(start, name).toPath())));
        // Reading the intent's URI through the content resolver shows that the URI resolves to the
        // downloaded bytes.
        try (java.io.InputStream in = start.getContentResolver().openInputStream(view[0].getData())) {
            assertEquals("cells", new String(in.readAllBytes()));
        }
        // Without the read grant flag, the receiving app could not open the URI.
        assertTrue((view[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void replaceTheGroupAvatarWithAPhoto() throws Exception {
        ChatActivity chat = ChatMediaTest.openMobileTeam();
        ViewGroup actions = (ViewGroup) ((TitleBar) chat.findViewById(R.id.title_bar)).getRightView();
        // The title actions are polled for because they are not yet present when the chat first
        // shows.
        Services.waitFor("the chat's title actions", () -> actions.getChildCount() > 0);
        actions.getChildAt(actions.getChildCount() - 1).performClick();
        GroupChatInformationActivity info = ChatMediaTest.next(GroupChatInformationActivity.class);
        info.findViewById(R.id.layout_group_avatar).performClick();
        PreviewImageActivity preview = ChatMediaTest.next(PreviewImageActivity.class);
        shadowOf(preview.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Kept so the wait below can tell when the preview's URL changes.
        String before = preview.getPreviewBean().getUrl();
        preview.findViewById(R.id.tv_replace_avatar).performClick();
        Chats.pickDialog(preview.getString(R.string.take_photo));
        // The camera takes a shot; then the crop app writes the square where the app asked.
        ShadowActivity.IntentForResult camera = ChatMediaTest.startedForResult(i -> i.getComponent() != null);
        File shot = ChatMediaTest.write(preview.getCacheDir(), "shot.png", ChatMediaTest.png(64, 48));
        // The shot goes back in the form PictureSelector.putIntentResult builds, as a one-item
        // list of LocalMedia.
        shadowOf(preview).receiveResult(camera.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Collections.singletonList(new LocalMedia(shot.getPath(), null, null))));
        ShadowActivity.IntentForResult crop = ChatMediaTest.startedForResult(i -> "com.android.camera.action.CROP".equals(i.getAction()));
        // EXTRA_OUTPUT holds the URI where the app asked the crop step to write. Its path is used
        // as a plain file path.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ChatMediaTest.write(new File(out.getPath()).getParentFile(), new File(out.getPath()).getName(), ChatMediaTest.png(32, 32));
        // The result intent carries nothing, so the cropped picture reaches the app only through
        // the file written at EXTRA_OUTPUT.
        shadowOf(preview).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        Services.waitFor("the avatar replaced", () -> !Objects.equals(before, preview.getPreviewBean().getUrl()));
        // The new URL must equal the group avatar the server reports, read as bob through the REST
        // API.
        assertEquals(Apps.rest("bob", "GET", "/api/v1/group/" + chat.getGroupId(), null).getAsJsonObject("obj").get("groupAvatar").getAsString(),
                preview.getPreviewBean().getUrl());
    }
}
