/*
 * Robolectric tests drive dave's "Mobile team" chat through sending and receiving media: picked
 * images, a chosen file, recorded voice, voice playback, a picture in a bubble, the emoji panel, a
 * failed upload and an oversized file. The app's picker and chooser screens are opened from the
 * application's queue of started intents. Each test answers their system starts and hands their
 * results back to the chat with receiveResult. Media from other users is posted over HTTP: a login
 * gives a token, a multipart upload returns a url, and a message referring to that url goes
 * through Apps.rest. Tests then poll with Services.waitFor until sent finds the message by file
 * name. The Microphone shadow writes bytes into the recorder's output on prepare, and its static
 * path tells the voice test which file was recorded.
 */
package ai.ralnerel.yql.android.chat.home;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.Services;
import ai.ralnerel.yql.android.base.bean.VoiceMsgContent;
import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.im.model.Message;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.sj.emoji.DefEmoticons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Media in a chat, from the function panel and the input bar: images, files, voice,
 * playing voice, pictures in bubbles and the emoji panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    /** Logs dave in and opens "Mobile team" from the message tab. */
    public static ChatActivity openMobileTeam() {
        return Chats.open(Apps.login("dave", "dave123"), "Mobile team");
    }

    /**
     * Waits for the app to start an activity of this class and opens it; other starts on the way
     * (permission requests, another app's screen) are passed over.
     */
    public static <T extends Activity> T next(Class<T> type) {
        // A one-slot array lets the lambda keep the match, because locals captured by a lambda
        // must be effectively final.
        Intent[] started = new Intent[1];
        Services.waitFor("a " + type.getSimpleName(), () -> {
            Intent intent;
            // Every poll drains the whole queue, so starts of other classes are consumed and
            // dropped; if several match, the last one is kept.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) started[0] = intent;
            }
            return started[0] != null;
        });
        return Apps.open(started[0]);
    }

    /** Waits for the app to start an activity for a result that the test answers (a picker, the camera...). */
    public static ShadowActivity.IntentForResult startedForResult(Predicate<Intent> which) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        Services.waitFor("a start for a result", () -> {
            ShadowActivity.IntentForResult next;
            // Stops at the first match so later starts stay queued for the next call; starts that
            // fail the predicate or have a negative request code are consumed on the way.
            while (started[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
                if (next.requestCode >= 0 && which.test(next.intent)) started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Opens the function panel (+) and taps the item with this label. */
    static void tapPanelItem(ChatActivity chat, int label) {
        // The panel must be open before its item exists, so the item is then looked up by the text
        // of its label.
        chat.findViewById(R.id.btn_multimedia).performClick();
        click(Chats.await(chat, chat.getString(label)));
    }

    /** Clicks the view, or the nearest one around it that takes clicks. */
    public static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // Precondition: the view or some ancestor has a click listener, otherwise the walk reaches
        // the root and fails.
        view.performClick();
    }

    /**
     * The directory must already exist; an existing file of that name is overwritten, and the File
     * is returned.
     */
    public static File write(File dir, String name, byte[] data) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** A real PNG of this size. */
    public static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image is all black, encoded as a real PNG with exactly these
        // dimensions; png(40, 30) decodes as 40x30.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The chat's message with this file, once the server has taken it (uploaded and sent). */
    public static Message sent(ChatActivity chat, String fileName) {
        for (ChatBean bean : chat.getChatAdapter().getMessages()) {
            Message m = bean.getMsg();
            // Status 0 together with the upload flag counts as sent. The name is matched anywhere
            // in the content's Gson JSON, and the first match in list order wins. Null means not
            // yet, so callers poll.
            if (m != null && m.getStatus() == 0 && m.isMediaUploaded() && new Gson().toJson(m.getContent()).contains(fileName)) return m;
        }
        return null;
    }

    /** Another user's upload to the stand-in, as that user's phone makes it; answers the file's "url". */
    public static String upload(String account, String name, byte[] data) throws IOException {
        OkHttpClient client = new OkHttpClient();
        String base = "http://localhost:8080";
        String token;
        try (Response login = client.newCall(new Request.Builder().url(base + "/api/v1/client/login").post(RequestBody.create(
                MediaType.parse("application/json"), "{\"account\":\"" + account + "\",\"password\":\"" + account + "123\",\"yqlVerCode\":5}")).build()).execute()) {
            // The token comes from the "Access Token" response header and is sent back as a Bearer
            // token on the upload.
            token = login.header("Access Token");
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), data)).build();
        try (Response response = client.newCall(new Request.Builder().url(base + "/api/v1/file/upload")
                .header("Authorization", "Bearer " + token).post(body).build()).execute()) {
            // The reply must hold obj.url; getAsJsonObject or get fails on a reply without it.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("obj").get("url").getAsString();
        }
    }

    /** Another user's media message (the file uploaded first) to a group. */
    public static void postMedia(String account, String groupId, int type, String name, byte[] data, String more) throws IOException {
        String url = upload(account, name, data);
        // msgId joins the account and nanoTime, so repeated posts differ. ext is the text after
        // the last dot, e.g. "hello7.amr" gives "amr"; a name without a dot gives the whole name,
        // since lastIndexOf returns -1. more is spliced raw into content and must start with a
        // comma, as in ",\"length\":4".
        Apps.rest(account, "POST", "/api/v1/message", "{\"msgId\":\"" + account + System.nanoTime() + "\",\"groupId\":\"" + groupId
                + "\",\"msgContentType\":" + type + ",\"content\":{\"url\":\"" + url + "\",\"middleImage\":\"" + url + "\",\"thumbnailImage\":\""
                + url + "\",\"fileName\":\"" + name + "\",\"ext\":\"" + name.substring(name.lastIndexOf('.') + 1) + "\",\"fileSize\":"
                + data.length + more + "}}");
    }

    /** Another user's picture message to a group; answers its file name. */
    public static String postImage(String account, String groupId) throws IOException {
        String name = "photo" + System.nanoTime() + ".png";
        // Type 102 is the picture type; the declared 40x30 size matches the PNG that is sent.
        postMedia(account, groupId, 102, name, png(40, 30), ",\"imgWidth\":40,\"imgHeight\":30");
        return name;
    }

    /** The row of a message in the chat list, scrolled to and laid out. */
    public static View rowOf(ChatActivity chat, Message message) {
        RecyclerView list = chat.findViewById(R.id.message_list);
        for (int i = 0; i < chat.getChatAdapter().getMessages().size(); i++) {
            if (message.getMsgId().equals(chat.getChatAdapter().getMessages().get(i).getMsg().getMsgId())) {
                // Scrolling alone does not bind the row; the frame lays the list out so the view
                // holder at i exists.
                list.scrollToPosition(i);
                Chats.frame(chat);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row for " + message.getMsgId());
    }

    @Test
    public void sendImagesFromThePicker() throws Exception {
        ChatActivity chat = openMobileTeam();
        tapPanelItem(chat, R.string.picture);
        // The first result start with an explicit component is the app's own picker screen.
        ShadowActivity.IntentForResult pickerStart = startedForResult(i -> i.getComponent() != null);
        Activity picker = Apps.open(pickerStart.intent);
        // The system picker answers with content URIs of its own files, a PNG and a JPEG.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // The clip holds two FileProvider URIs whose authority is the package name: the 40x30 PNG
        // first, then the 30x20 JPEG.
        ClipData clip = ClipData.newRawUri("", FileProvider.getUriForFile(picker, picker.getPackageName(), write(picker.getFilesDir(), "a.png", png(40, 30))));
        clip.addItem(new ClipData.Item(FileProvider.getUriForFile(picker, picker.getPackageName(), write(picker.getFilesDir(), "b.jpg", jpeg.toByteArray()))));
        // The picker next starts an implicit intent with no component, the system picker that the
        // test answers with the clip.
        ShadowActivity.IntentForResult system = startedForResult(i -> i.getComponent() == null);
        Intent answer = new Intent();
        answer.setClipData(clip);
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, answer);
        Services.waitFor("the picker to finish", picker::isFinishing);
        // The picker's recorded result code and intent are passed to the chat, which handles them
        // as the result of its own start.
        shadowOf(chat).receiveResult(pickerStart.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // width follows the expected imgWidth per item: 40 for the PNG, then 30 for the JPEG, so
        // this relies on the results keeping the clip's order.
        int width = 40;
        for (LocalMedia media : PictureSelector.obtainMultipleResult(shadowOf(picker).getResultIntent())) {
            // The sent content is matched on the file name of the media's AndroidQToPath.
            String name = new File(media.getAndroidQToPath()).getName();
            Message[] m = new Message[1];
            Services.waitFor("the image sent", () -> (m[0] = sent(chat, name)) != null);
            assertEquals(102, m[0].getMsgContentType());
            assertTrue(new Gson().toJson(m[0].getContent()).contains("\"imgWidth\":" + width));
            width = 30;
        }
    }

    @Test
    public void sendAFileFromTheFileChooser() throws Exception {
        ChatActivity chat = openMobileTeam();
        // Storage permissions are granted first; the file flow is gated on them.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tapPanelItem(chat, R.string.file);
        ShadowActivity.IntentForResult chooserStart = startedForResult(i -> i.getComponent() != null);
        Activity chooser = Apps.open(chooserStart.intent);
        // The system document picker answers with a file the test wrote.
        String name = "notes" + System.nanoTime() + ".pdf";
        File picked = write(chat.getCacheDir(), name, "%PDF-1.4 test".getBytes());
        // The chooser's document start is found by ACTION_GET_CONTENT and answered with a file URI
        // of the written PDF.
        ShadowActivity.IntentForResult system = startedForResult(i -> Intent.ACTION_GET_CONTENT.equals(i.getAction()));
        shadowOf(chooser).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Services.waitFor("the chooser to finish", chooser::isFinishing);
        shadowOf(chat).receiveResult(chooserStart.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Message[] m = new Message[1];
        Services.waitFor("the file sent", () -> (m[0] = sent(chat, name)) != null);
        // Type 103 is the file type.
        assertEquals(103, m[0].getMsgContentType());
    }

    /** The microphone: a recording's output file gets a few bytes when the recorder is prepared. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static, so the test can read the output path after the shadowed recorder was prepared
         * inside the app.
         */
        static String path;

        @Implementation
        @Override
        protected void prepare() {
            super.prepare();
            // The output path is only known once prepare has run.
            path = getOutputPath();
            try {
                // A few bytes give the recording a non-empty file to upload.
                write(new File(path).getParentFile(), new File(path).getName(), "#!AMR\n".getBytes());
            } catch (IOException e) {
                // prepare is overridden without a checked exception, so a failed write is rethrown
                // unchecked and fails the test.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    @Config(shadows = Microphone.class)
    public void holdToRecordAndReleaseToSendVoice() {
        ChatActivity chat = openMobileTeam();
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Switches the input bar from the text field to the hold-to-talk button.
        chat.findViewById(R.id.btn_voice_or_text).performClick();
        chat.findViewById(R.id.btn_voice).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Three seconds pass on the main looper between press and release; the check below expects
        // a length of 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The release goes through the activity's dispatchTouchEvent rather than straight to the
        // button.
        chat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Message[] m = new Message[1];
        Services.waitFor("the voice sent", () -> (m[0] = sent(chat, new File(Microphone.path).getName())) != null);
        assertEquals(105, m[0].getMsgContentType());
        assertEquals(3, ((VoiceMsgContent) m[0].getMsgContent()).getLength());
    }

    @Test
    public void tapAVoiceMessageToPlayIt() throws Exception {
        ChatActivity chat = openMobileTeam();
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Every data source reports 4000 ms with no preparation delay, so the player can start.
        // The create listener keeps the shadow of the player the app makes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        String name = "hello" + System.nanoTime() + ".amr";
        // Type 105 is voice; the extra field declares a length of 4.
        postMedia("bob", chat.getGroupId(), 105, name, "#!AMR\nbob".getBytes(), ",\"length\":4");
        Message[] voice = new Message[1];
        Services.waitFor("bob's voice message in the chat", () -> (voice[0] = sent(chat, name)) != null);
        Chats.tap(chat, rowOf(chat, voice[0]).findViewById(R.id.voice_layout));
        Services.waitFor("the voice playing", () -> player[0] != null && player[0].isReallyPlaying());
        // Playback is expected from a copy downloaded into the external Downloads directory under
        // the same name.
        File downloaded = new File(chat.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        assertEquals("#!AMR\nbob", new String(Files.readAllBytes(downloaded.toPath())));
        assertEquals(DataSource.toDataSource(downloaded.getPath()), player[0].getDataSource());
        assertEquals(3, voice[0].getStatus());
    }

    @Test
    public void anImageMessageShowsTheServersPicture() throws Exception {
        ChatActivity chat = openMobileTeam();
        String name = postImage("carol", chat.getGroupId());
        Message[] image = new Message[1];
        Services.waitFor("carol's image in the chat", () -> (image[0] = sent(chat, name)) != null);
        ImageView view = rowOf(chat, image[0]).findViewById(R.id.image);
        // Polls because the picture loads asynchronously; a BitmapDrawable means the server's PNG
        // was decoded into the view.
        Services.waitFor("the picture loaded", () -> view.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void emojiPanelInsertsAndDeletes() {
        ChatActivity chat = openMobileTeam();
        chat.findViewById(R.id.btn_face).performClick();
        // The first two entries of the default emoji set are typed in order.
        String first = DefEmoticons.sEmojiArray[0].emoji, second = DefEmoticons.sEmojiArray[1].emoji;
        click(Chats.await(chat, first));
        View cell = Chats.await(chat, second);
        click(cell);
        EditText input = chat.findViewById(R.id.et_chat);
        assertEquals(first + second, input.getText().toString());
        // Three parents up from an emoji cell is its page grid; the grid's last child is used as
        // the delete key.
        GridView page = (GridView) cell.getParent().getParent().getParent();
        click(page.getChildAt(page.getChildCount() - 1));
        // One delete removes the whole second emoji, however many chars it takes, leaving the
        // first.
        assertEquals(first, input.getText().toString());
    }

    @Test
    public void aFailedUploadMarksTheMessageFailed() throws Exception {
        ChatActivity chat = openMobileTeam();
        // UPLOAD_URL is static and shared by every test in the JVM; it is pointed at port 1 so the
        // upload cannot connect, and the finally block restores it.
        String uploadUrl = NetConstant.UPLOAD_URL;
        NetConstant.UPLOAD_URL = "http://localhost:1/api/v1/file/upload";
        try {
            tapPanelItem(chat, R.string.picture);
            ShadowActivity.IntentForResult picker = startedForResult(i -> i.getComponent() != null);
            String name = "lost" + System.nanoTime() + ".png";
            File image = write(chat.getCacheDir(), name, png(20, 20));
            // Here the picker screen is skipped: its result intent is built directly with
            // PictureSelector.putIntentResult for a single LocalMedia.
            shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                    PictureSelector.putIntentResult(Collections.singletonList(new LocalMedia(image.getPath(), null, null))));
            Message[] failed = new Message[1];
            Services.waitFor("the message marked failed", () -> {
                for (ChatBean bean : chat.getChatAdapter().getMessages()) {
                    // Status 2 marks a failed message; the file name ties it to this upload.
                    if (bean.getMsg().getStatus() == 2 && new Gson().toJson(bean.getMsg().getContent()).contains(name)) failed[0] = bean.getMsg();
                }
                return failed[0] != null;
            });
            // The failure must also reach the message store, not only the adapter's copy.
            Services.waitFor("the failure stored", () -> MessageStoreHelper.getMessage(failed[0].getMsgId()).getStatus() == 2);
        } finally {
            NetConstant.UPLOAD_URL = uploadUrl;
        }
    }

    @Test
    public void aFileOver100MbIsRefused() throws Exception {
        ChatActivity chat = openMobileTeam();
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tapPanelItem(chat, R.string.file);
        ShadowActivity.IntentForResult chooser = startedForResult(i -> i.getComponent() != null);
        File big = new File(chat.getCacheDir(), "big.zip");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 100 * 1024 * 1024 + 1 = 104857601 bytes, one byte past the limit; setLength sizes
            // the file without writing its content.
            file.setLength(100 * 1024 * 1024 + 1);
        }
        int before = chat.getChatAdapter().getMessages().size();
        // The chooser's answer here is a "file_path" extra.
        shadowOf(chat).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("file_path", big.getPath()));
        assertEquals(chat.getString(R.string.file_is_over_limit), ShadowToast.getTextOfLatestToast());
        // The refusal is checked right away: the latest toast is the over-limit text and no
        // message was added to the list.
        assertEquals(before, chat.getChatAdapter().getMessages().size());
    }
}
