package com.tornetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;

import com.tornetro.android.activity.p.P01FromS06;
import com.tornetro.android.activity.s.S01Activity;
import com.tornetro.android.activity.s.S02Activity;
import com.tornetro.android.activity.s.S02_1Activity;
import com.tornetro.android.activity.s.S03_1Activity;
import com.tornetro.android.activity.s.S03_2Activity;
import com.tornetro.android.entity.User;
import com.tornetro.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/** J4–J7: choosing how to sign up, the account form, the profile picture and the account's creation. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Activity signUpChoice() throws Exception {
		Start.launcher().findViewById(R.id.a02_btnSignUp).performClick();
		return Start.next();
	}

	private static Intent started() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Launcher → Sign up → own account → S01 with the given fields typed. */
	static Activity accountForm(String email, String name, String password) throws Exception {
		signUpChoice().findViewById(R.id.A02_2_btnSignUp).performClick();
		Activity s01 = Start.next();
		((EditText) s01.findViewById(R.id.s01_editEmail)).setText(email);
		((EditText) s01.findViewById(R.id.s01_editUserName)).setText(name);
		((EditText) s01.findViewById(R.id.s01_editPassword)).setText(password);
		return s01;
	}

	static void next(Activity s01) throws Exception {
		s01.findViewById(R.id.s01_btnNext).performClick();
		Start.settle();
	}

	@Test
	public void signUpOffersFacebookTwitterAndAnOwnAccount() throws Exception {
		signUpChoice().findViewById(R.id.A02_2_btnSignUpFB).performClick();
		Intent facebook = started();
		assertEquals(S03_2Activity.class.getName(), facebook.getComponent().getClassName());
		assertEquals(55, facebook.getIntExtra("SCREEN_ID", 0));
		signUpChoice().findViewById(R.id.A02_2_btnSignUpTWITER).performClick();
		assertEquals(S03_1Activity.class.getName(), started().getComponent().getClassName());
		signUpChoice().findViewById(R.id.A02_2_btnSignUp).performClick();
		assertTrue(Start.next() instanceof S01Activity);
	}

	@Test
	public void accountFormChecksItsFieldsAndTheServerThenGoesOnToS02() throws Exception {
		Backend.signUp(Start.launcher(), "dave", "pw12");
		Activity s01 = accountForm("carol@mail.test", "ca", "secret");
		next(s01);
		assertEquals("User name must be at least 4 characters long.", AccountTest.alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Start.settle();
		assertTrue(s01.findViewById(R.id.s01_editUserName).isFocused());
		((EditText) s01.findViewById(R.id.s01_editUserName)).setText("carolcarolcarolca");
		next(s01);
		assertEquals("User name must be no longer than 16 characters.", AccountTest.alert());
		((EditText) s01.findViewById(R.id.s01_editEmail)).setText("dave@mail.test");
		((EditText) s01.findViewById(R.id.s01_editUserName)).setText("carol");
		next(s01);
		assertEquals("E-mail is already in use.", AccountTest.alert());
		((EditText) s01.findViewById(R.id.s01_editEmail)).setText("carol@mail.test");
		((EditText) s01.findViewById(R.id.s01_editUserName)).setText("dave");
		next(s01);
		assertEquals("User name is already in use.", AccountTest.alert());
		// a failed format check after a server check keeps the form
		((EditText) s01.findViewById(R.id.s01_editUserName)).setText("ca");
		next(s01);
		assertNull(started());

		((EditText) s01.findViewById(R.id.s01_editUserName)).setText("carol");
		next(s01);
		Activity s02 = Start.next();
		assertTrue(s02 instanceof S02Activity);
		User user = (User) s02.getIntent().getSerializableExtra("user");
		assertEquals("carol", user.getUser_name());
		assertEquals("carol@mail.test", user.getEmail());
	}

	@Test
	public void pictureFromTheLibraryIsCroppedShownOnTheFormAndUploaded() throws Exception {
		Activity s01 = pictureChosen();
		assertEquals("carol", ((EditText) s01.findViewById(R.id.s01_editUserName)).getText().toString());
		assertTrue(((String) s01.findViewById(R.id.s01_img_profile_picture).getTag()).contains("/tornetro/avatar/"));
		next(s01);
		createAccount(Start.next());
		Activity tags = Start.next();
		String id = tags.getSharedPreferences("MeshtilePrefs", 0).getString("user_id", "");
		String avatar = Backend.get(tags, "User", "getUserProfile", "user_id", id).getJSONObject("user").getString("url_image");
		byte[] jpeg = new URL(avatar).openStream().readAllBytes();
		int pixel = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(36, 36);
		assertTrue(Color.green(pixel) > 140 && Color.red(pixel) < 100);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // a file that is gone decodes to no bitmap, as on a phone
	public void anAccountWhosePictureFileIsGoneIsCreatedWithTheDefaultPicture() throws Exception {
		Activity s01 = pictureChosen();
		new File((String) s01.findViewById(R.id.s01_img_profile_picture).getTag()).delete();
		next(s01);
		createAccount(Start.next());
		assertTrue(Start.next() instanceof S02_1Activity);
	}

	/** Carol's form with a picture from the library, cropped. */
	private static Activity pictureChosen() throws Exception {
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(Backend.jpeg(0xFF22AA44));
		}
		Activity s01 = accountForm("carol@mail.test", "carol", "secret");
		s01.findViewById(R.id.s01_img_profile_picture).performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		options.findViewById(R.id.s06_btnChoosePicture).performClick();
		Activity pick = Start.next();
		assertTrue(pick instanceof P01FromS06);
		Start.answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Start.returnResult(pick, Start.next());

		s01 = Start.next();
		assertTrue(s01 instanceof S01Activity);
		return s01;
	}

	static Activity createAccount(Activity s02) throws Exception {
		((Spinner) s02.findViewById(R.id.s02_spinCountry)).setSelection(3);
		s02.findViewById(R.id.s02_btnDone).performClick();
		Start.settle();
		return s02;
	}

	@Test
	public void accountIsCreatedWithTheNamesAsTypedUnlessTheUserNameWasTakenMeanwhile() throws Exception {
		Activity s01 = accountForm("carol.s@mail.test", "carol", "secret");
		((EditText) s01.findViewById(R.id.s01_editFirstName)).setText("Carol");
		((EditText) s01.findViewById(R.id.s01_editLastName)).setText("Smith");
		next(s01);
		Activity s02 = Start.next();
		Backend.signUp(s02, "carol", "other1");
		createAccount(s02);
		assertEquals("User name is already in use.", AccountTest.alert());
		assertNull(started());

		s01 = accountForm("carol2@mail.test", "carol2", "secret");
		((EditText) s01.findViewById(R.id.s01_editFirstName)).setText("Carol");
		((EditText) s01.findViewById(R.id.s01_editLastName)).setText("Smith");
		next(s01);
		Activity form = Start.next();
		Start.withoutFreeze("User/checkPrivacy", () -> createAccount(form));
		Activity tags = Start.next();
		assertTrue(tags instanceof S02_1Activity);
		String id = tags.getSharedPreferences("MeshtilePrefs", 0).getString("user_id", "");
		JSONObject carol = Backend.get(tags, "User", "getUserProfile", "user_id", id).getJSONObject("user");
		assertEquals("carol2", carol.getString("user_name"));
		assertEquals("Carol", carol.getString("first_name"));
		assertEquals("Smith", carol.getString("last_name"));
	}
}
