/*
 * Runs RegisterMemberActivity in edit mode for member 11003002. The OTP arrives by SMS, and then
 * the selfie step takes a photo through CameraCaptureActivity and CropImageActivity. Each of those
 * screens is launched by hand from the intent the wizard started for result, and its result is fed
 * back to the wizard. Native graphics mode gives the bitmaps real pixels, so the app's face check
 * sees what face() draws. A drawn disk passes and the photo reaches the server; a missing image
 * shows no face, next is refused and the server photo stays null.
 */
package org.vellanor.omssantsang.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.CameraCaptureActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.RegisterMemberActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.fragment.MemberRegCompleteFragment;
import org.vellanor.omssantsang.activity.satsangAttendance.fragment.MemberRegSelfiFragment;
import org.vellanor.omssantsang.testutil.AppTestCase;
import org.vellanor.omssantsang.utils.Constants;

import omsstub.OmsServer;

/** A registered member's photo is taken again (OTP, camera, crop, face check) and sent to the server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberPhotoTest extends AppTestCase {

    /**
     * Both fields are set by openSelfieStep and read by the tests and returnResult.
     */
    private RegisterMemberActivity wizard;
    private ViewPager pager;

    @Test
    public void recapturedPhotoWithFaceIsSent() {
        openSelfieStep();
        takePhoto(face());
        View selfie = MemberScreens.page(wizard, MemberRegSelfiFragment.class);
        // The face check finishes later, so the test waits until the no-face notice is hidden and
        // the button reads retake.
        await("face checked", () -> selfie.findViewById(R.id.tvNoFace).getVisibility() == View.GONE
                && ((TextView) selfie.findViewById(R.id.btnTakePhoto)).getText().equals(wizard.getString(R.string.str_retake_photo)));

        click(wizard, R.id.bt_nxt);
        // Page 2 is the success step.
        await("success step", () -> pager.getCurrentItem() == 2);
        assertEquals(wizard.getString(R.string.str_member_photo_updated), ((TextView) MemberScreens
                .page(wizard, MemberRegCompleteFragment.class).findViewById(R.id.tv_success_msg)).getText().toString());
        assertNotNull(OmsServer.state().member("11003002").photo);
    }

    @Test
    public void blankPhotoIsRefusedAsNoFace() {
        openSelfieStep();
        // A null picture makes the camera return RESULT_OK with no "data" extra.
        takePhoto(null);
        View selfie = MemberScreens.page(wizard, MemberRegSelfiFragment.class);
        await("no face shown", () -> selfie.findViewById(R.id.tvNoFace).getVisibility() == View.VISIBLE);

        click(wizard, R.id.bt_nxt);
        TextView message = awaitDialog().findViewById(android.R.id.message);
        assertEquals(wizard.getString(R.string.str_no_face), message.getText().toString());
        // The wizard stays on the selfie page and nothing is sent.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(null, OmsServer.state().member("11003002").photo);
    }

    private void openSelfieStep() {
        logIn("SK1003", "4321");
        // nothing in the app opens the edit flow: it works on the member the phone registered last
        context.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE).edit()
                .putString(RegisterMemberActivity.MemJid, "11003002").apply();
        // The "editProfile" extra puts the wizard into re-capture mode instead of new
        // registration.
        wizard = launch(RegisterMemberActivity.class,
                new Intent(context, RegisterMemberActivity.class).putExtra("editProfile", true));
        pager = wizard.findViewById(R.id.pager);
        // The server's OTP SMS must exist before deliverSms can hand it to the app.
        await("OTP sent", () -> OmsServer.lastSms("9000003002") != null);
        deliverSms("9000003002");
        await("selfie step", () -> pager.getCurrentItem() == 1);
    }

    /** The camera app takes the given picture (null: it hands back no image), then the user crops it. */
    private void takePhoto(Bitmap picture) {
        // The button starts CameraCaptureActivity for result; Robolectric only records the start,
        // so the test launches the screen from that intent.
        click(wizard, R.id.btnTakePhoto);
        CameraCaptureActivity camera = launch(CameraCaptureActivity.class, startedForResult(wizard).intent);
        // The camera screen in turn asks the system image-capture action for the picture.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // receiveResult acts as the camera app answering; the bitmap travels in the "data" extra.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, picture == null ? null : new Intent().putExtra("data", picture));
        // The camera screen should now be finishing, and its result is passed back to the wizard.
        returnResult(camera);

        // The wizard then starts the crop screen, which is driven the same way.
        CropImageActivity crop = launch(CropImageActivity.class, startedForResult(wizard).intent);
        click(crop, android.R.id.button1);
        returnResult(crop);
    }

    private static IntentForResult startedForResult(Activity activity) {
        // A one-element array lets the lambda store the record it finds. peek leaves the record in
        // place, for returnResult to consume.
        IntentForResult[] started = new IntentForResult[1];
        await("screen started", () -> (started[0] = shadowOf(activity).peekNextStartedActivityForResult()) != null);
        return started[0];
    }

    private void returnResult(Activity screen) {
        // The helper screen must have finished itself after setting its result.
        assertTrue(screen.isFinishing());
        // This consumes the start record that startedForResult peeked, so the next helper's start
        // is the one seen after it.
        IntentForResult started = shadowOf(wizard).getNextStartedActivityForResult();
        shadowOf(wizard).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Idling runs whatever the wizard posts from onActivityResult.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Bitmap face() {
        // The image is 320 by 240, white, with a filled disk of radius 80 at its centre (160, 120)
        // in colour (200, 150, 110), which the face check reports as a face.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 150, 110));
        new Canvas(bitmap).drawCircle(160, 120, 80, paint);
        return bitmap;
    }
}
