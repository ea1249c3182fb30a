package com.tornetro.android;

import static com.tornetro.android.Screens.captions;
import static com.tornetro.android.Screens.cards;
import static com.tornetro.android.Screens.cells;
import static com.tornetro.android.Screens.click;
import static com.tornetro.android.Screens.dialog;
import static com.tornetro.android.Screens.dialogMessage;
import static com.tornetro.android.Screens.eventually;
import static com.tornetro.android.Screens.mesh;
import static com.tornetro.android.Screens.pull;
import static com.tornetro.android.Screens.settle;
import static com.tornetro.android.Screens.shows;
import static com.tornetro.android.Screens.text;
import static com.tornetro.android.Screens.touch;
import static com.tornetro.android.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.tornetro.android.common.Constant;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.tech.map.MeshMapBaseView;
import com.tornetro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Browsing photos from the Mesh and Timeline tabs (J16–J20, J28, J29), as aiko. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
	private StubServer server;
	private Screens s;

	@Before
	public void setUp() {
		server = Backend.start();
		s = new Screens();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void meshShowsPopularYouVanguardAndMasterPhotosInGridAndListAndPages() throws Exception {
		String bob = s.user("bobby"), carol = s.user("carol"), aiko = s.user("aiko");
		s.post(bob, "bob sea", "sea");
		s.post(carol, "carol sea 1", "sea");
		String liked = s.post(carol, "carol sea 2", "sea");
		s.post(aiko, "aiko sky", "sky");
		s.api("View", "buttonClick", "user_id", bob, "photo_id", liked);
		Activity mesh = mesh("aiko");
		eventually(mesh, List.of("carol sea 2", "aiko sky", "carol sea 1", "bob sea"), () -> captions(mesh));
		click(mesh, R.id.m01_btn_vanguard);
		eventually(mesh, List.of("aiko sky", "bob sea"), () -> captions(mesh));
		click(mesh, R.id.m01_btn_master);
		eventually(mesh, List.of("carol sea 2", "aiko sky", "carol sea 1"), () -> captions(mesh));
		click(mesh, R.id.m01_btn_you);
		eventually(mesh, List.of("carol sea 2", "carol sea 1", "bob sea"), () -> captions(mesh));
		click(mesh, R.id.m01_btn_vanguard);
		eventually(mesh, List.of("bob sea"), () -> captions(mesh));

		// Popular again, and a pull to refresh after 30 more photos: page 1 holds 32, page 2 comes on scrolling.
		click(mesh, R.id.m01_btn_popular);
		String dave = s.user("dave");
		for (int i = 0; i < 30; i++) {
			s.post(dave, "dave " + i, "dot");
		}
		pull(mesh.findViewById(R.id.pull_list_fake_grid));
		eventually(mesh, 34, () -> captions(mesh).size());
		assertEquals("carol sea 2", captions(mesh).get(0));
		assertEquals("bob sea", captions(mesh).get(33));

		click(mesh, R.id.common_m_list);
		eventually(mesh, 16, () -> cards(mesh).getCount());
		assertEquals("carol", text(mesh, R.id.cm_listphotos_userName));
		assertEquals("carol sea 2", text(mesh, R.id.cm_listphotos_commentOfPhoto));
	}

	@Test
	public void aModeTappedWhilePopularStillLoadsShowsItsOwnPhotos() throws Exception {
		String bob = s.user("bobby"), aiko = s.user("aiko");
		s.post(bob, "bob sea", "sea");
		s.post(aiko, "aiko sky", "sky");
		Activity mesh = mesh("aiko");
		eventually(mesh, List.of("aiko sky", "bob sea"), () -> captions(mesh));
		SlowLink link = SlowLink.start("View/getListPopularPhoto", 1500);
		try {
			pull(mesh.findViewById(R.id.pull_list_fake_grid));
			click(mesh, R.id.m01_btn_you);
			assertEquals(List.of("bob sea"), captions(mesh));
		} finally {
			link.stop();
		}
	}

	@Test
	public void tagChosenInTagSearchIsBrowsedInTheMesh() throws Exception {
		String bob = s.user("bobby"), aiko = s.user("aiko");
		String liked = s.post(bob, "bob sea", "sea");
		s.post(aiko, "aiko sea", "sea");
		s.post(aiko, "aiko sky", "sky");
		s.post(bob, "bob sun", "sun");
		s.api("View", "buttonClick", "user_id", aiko, "photo_id", liked);
		Activity mesh = mesh("aiko");
		click(mesh, R.id.m01_btn_tag_search);
		ListView tags = mesh.findViewById(R.id.m11_listView);
		eventually(mesh, List.of("#sea", "#sky"), () -> rows(tags));
		EditText field = mesh.findViewById(R.id.m11_editText1);
		field.setText("s");
		eventually(mesh, List.of("#sea", "#sky", "#sun"), () -> rows(tags));
		field.setText("se");
		assertEquals(List.of("#sea"), rows(tags));
		tags.performItemClick(null, 0, 0);
		assertEquals("sea", field.getText().toString());
		click(mesh, R.id.m11_buttonDone);
		eventually(mesh, List.of("aiko sea", "bob sea"), () -> captions(mesh));
		eventually(mesh, "#sea", () -> text(mesh, R.id.t02_tag));
		assertEquals("2", text(mesh, R.id.t02_all_posts));
		assertEquals("1", text(mesh, R.id.t02_my_posts));
		click(mesh, R.id.btn_my_post);
		eventually(mesh, List.of("aiko sea"), () -> captions(mesh));

		click(mesh, R.id.m01_btn_tag_search);
		field = mesh.findViewById(R.id.m11_editText1);
		field.setText("sea-view");
		click(mesh, R.id.m11_buttonDone);
		assertEquals(mesh.getString(R.string.keyTagNameFormat), dialogMessage());
		field.setText("sea");
		click(mesh, R.id.m11_populate_button);
		click(mesh, R.id.m11_buttonDone);
		eventually(mesh, List.of("bob sea", "aiko sea"), () -> captions(mesh));

		click(mesh, R.id.m01_btn_tag_search);
		field = mesh.findViewById(R.id.m11_editText1);
		field.setText("nothing");
		click(mesh, R.id.m11_buttonDone);
		eventually(mesh, true, () -> shows(mesh.findViewById(R.id.pull_list_fake_grid), mesh.getString(R.string.pull_to_refresh_no_hit)));
		assertEquals(List.of(), captions(mesh));
	}

	@Test
	public void mapModeShowsMarkersAndClustersThatOpenTheirPhotos() throws Exception {
		String bob = s.user("bobby"), carol = s.user("carol");
		s.user("aiko");
		String tokyo = s.postAt(bob, "tokyo", 35.68, 139.76);
		String paris1 = s.postAt(carol, "paris 1", 48.85, 2.35), paris2 = s.postAt(carol, "paris 2", 48.86, 2.34);
		s.post(carol, "nowhere", "sea");
		Activity mesh = mesh("aiko");
		click(mesh, R.id.common_m_map);
		GoogleMap map = ((MeshMapBaseView) mesh.findViewById(R.id.m0123_map_view)).getMapView().getMap();
		List<Marker> markers = new ArrayList<>(field(map, "markers"));
		assertEquals(2, markers.size());
		Marker single = markers.get(0).getPosition().latitude == 35.68 ? markers.get(0) : markers.get(1);
		tap(map, single);
		settle(mesh);
		DialogFragment shown = (DialogFragment) ((FragmentActivity) mesh).getSupportFragmentManager().findFragmentByTag("photo_marker");
		shown.getView().findViewById(R.id.layout_show_photo_map_v2).performClick();
		Activity detail = Start.next();
		assertEquals(tokyo, detail.getIntent().getStringExtra("photo_id"));
		eventually(detail, "tokyo", () -> text(detail, R.id.cm_listphotos_commentOfPhoto));

		markers.remove(single);
		tap(map, markers.get(0));
		settle(mesh);
		View thumb = dialog().findViewById(R.id.img_item2);
		thumb.performClick();
		assertNull(Shadows.shadowOf(mesh).peekNextStartedActivity());
		thumb.performClick();
		String opened = Shadows.shadowOf(mesh).getNextStartedActivity().getStringExtra("photo_id");
		assertTrue(opened.equals(paris1) || opened.equals(paris2));

		// the phone turns while a marker's photo is open: the dialog comes back with that photo
		tap(map, single);
		settle(mesh);
		ActivityController<?> controller = field(Shadows.shadowOf(mesh), "controller");
		mesh.recreate();
		settle(mesh);
		FragmentActivity turned = (FragmentActivity) controller.get();
		shown = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("photo_marker");
		shown.getView().findViewById(R.id.layout_show_photo_map_v2).performClick();
		assertEquals(tokyo, Shadows.shadowOf(turned).getNextStartedActivity().getStringExtra("photo_id"));
	}

	@Test
	public void timelineShowsThePhotosOfPeopleIFollow() throws Exception {
		String bob = s.user("bobby"), carol = s.user("carol"), aiko = s.user("aiko");
		s.post(bob, "bob 1", "sea");
		s.post(carol, "carol 1", "sea");
		s.post(bob, "bob 2", "sky");
		s.api("SignUp", "registerFollowingUser", "user_id", aiko, "following_user_id", bob, "is_following", "true");
		Activity timeline = Start.launchTab(Start.logIn("aiko", "aikopw"), "timeline");
		eventually(timeline, List.of("bobby: bob 2", "bobby: bob 1"), () -> {
			List<String> shown = new ArrayList<>();
			for (Photo p : cards(timeline).getmListPhoto()) {
				shown.add(p.getUser().getUser_name() + ": " + p.getCaption());
			}
			return shown;
		});
		assertEquals("bob 2", text(timeline, R.id.cm_listphotos_commentOfPhoto));
	}

	@Test
	public void tappingAGridPhotoShowsItInDetailWithItsComments() throws Exception {
		String bob = s.user("bobby"), carol = s.user("carol");
		s.user("aiko");
		String photo = s.post(bob, "harbour", "sea");
		s.post(carol, "mountain", "sky");
		s.api("View", "postComment", "user_id", carol, "photo_id", photo, "comment", "lovely");
		Activity mesh = mesh("aiko");
		eventually(mesh, List.of("mountain", "harbour"), () -> captions(mesh));
		touch(cells(mesh).get(1), 10, 10);
		eventually(mesh, 1, () -> cards(mesh) == null ? 0 : cards(mesh).getCount());
		assertEquals("bobby", text(mesh, R.id.cm_listphotos_userName));
		assertEquals("harbour", text(mesh, R.id.cm_listphotos_commentOfPhoto));
		assertEquals("carol", text(mesh, R.id.cm_listusercomment_userNameCm));
		assertEquals("lovely", text(mesh, R.id.cm_listusercomment_commentOfUser));
	}

	@Test
	public void placeOfAPhotoShowsItsPhotosAndOpensTheMapsApp() throws Exception {
		String bob = s.user("bobby"), carol = s.user("carol");
		s.user("aiko");
		s.postAt(bob, "paris", 48.85, 2.35);
		s.postAt(carol, "paris", 48.85, 2.35);
		s.postAt(carol, "tokyo", 35.68, 139.76);
		Activity mesh = Screens.openPhoto("aiko", 1);
		assertEquals("paris station", text(mesh, R.id.cm_listphotos_postFrom));
		click(mesh, R.id.cm_listphotos_postFrom);
		assertEquals("paris station", text(mesh, R.id.m06_location_name));
		eventually(mesh, List.of("paris", "paris"), () -> captions(mesh));

		click(mesh, R.id.m06_mapview);
		assertEquals("paris station", text(mesh, R.id.m061_location));
		click(mesh, R.id.m061_openmap);
		dialog().findViewById(R.id.m061_map).performClick();
		assertEquals("geo:48.85,2.35?z=16", Shadows.shadowOf(mesh).getNextStartedActivity().getDataString());
		click(mesh, R.id.m061_openmap);
		dialog().findViewById(R.id.m061_direction).performClick();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(35.5);
		here.setLongitude(139.5);
		Shadows.shadowOf((LocationManager) mesh.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		settle(mesh);
		assertEquals("http://maps.google.com/maps?saddr=35.5,139.5&daddr=48.850000,2.350000",
				Shadows.shadowOf(mesh).getNextStartedActivity().getDataString());
	}

	@Test
	public void placePhotosPulledAgainShowANewPhotoTakenThere() throws Exception {
		String bob = s.user("bobby"), carol = s.user("carol");
		s.user("aiko");
		s.postAt(bob, "paris", 48.85, 2.35);
		s.postAt(carol, "paris", 48.85, 2.35);
		Activity mesh = Screens.openPhoto("aiko", 0);
		click(mesh, R.id.cm_listphotos_postFrom);
		eventually(mesh, 2, () -> captions(mesh).size());
		s.postAt(carol, "paris", 48.85, 2.35);
		pull(mesh.findViewById(R.id.pull_list_fake_grid));
		eventually(mesh, 3, () -> captions(mesh).size());
	}

	@Test
	public void swipingAFullGridMakesACollageThatIsPostedAndAShortOneCannotBe() throws Exception {
		String bob = s.user("bobby"), aiko = s.user("aiko");
		for (int i = 0; i < 5; i++) {
			s.post(bob, "photo " + i, "sea");
		}
		Activity mesh = mesh("aiko");
		touch(cells(mesh).get(0), 200, 50);
		Activity collage = Start.next();
		assertEquals(View.INVISIBLE, collage.findViewById(R.id.m01_1_btnPost).getVisibility());
		assertEquals(collage.getString(R.string.MSG_M0017), ((TextView) collage.findViewById(R.id.m01_1_editComment)).getText().toString());

		for (int i = 5; i < 16; i++) {
			s.post(bob, "photo " + i, "sea");
		}
		pull(mesh.findViewById(R.id.pull_list_fake_grid));
		eventually(mesh, 16, () -> captions(mesh).size());
		touch(cells(mesh).get(5), 200, 50);
		Activity full = Start.next();
		assertEquals(View.VISIBLE, full.findViewById(R.id.m01_1_btnPost).getVisibility());
		String root = Constant.API_ROOT;
		Constant.API_ROOT = "http://127.0.0.1:1/api/"; // the server can't be reached: the collage stays
		click(full, R.id.m01_1_btnPost);
		until(full, () -> full.findViewById(R.id.m01_1_btnPost).isClickable());
		assertNull(Shadows.shadowOf(full).peekNextStartedActivity());
		Constant.API_ROOT = root;
		click(full, R.id.m01_1_btnPost);
		until(full, () -> Shadows.shadowOf(full).peekNextStartedActivity() != null);
		Intent done = Shadows.shadowOf(full).getNextStartedActivity();
		assertEquals(307, done.getIntExtra("SCREEN_ID", 0));
		assertEquals(1, s.api("View", "getPhotoOfUser", "viewed_id", aiko).getJSONArray("photo").length());
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Map) {
				out.add(String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).get("title")));
			}
		}
		return out;
	}

	/** A finger on a marker: the Maps stand-in keeps its markers and click listener as plain state. */
	private static void tap(GoogleMap map, Marker marker) throws Exception {
		GoogleMap.OnMarkerClickListener listener = field(map, "onMarkerClickListener");
		listener.onMarkerClick(marker);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}
}
