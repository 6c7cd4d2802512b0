/*
 * Drives the game's Facebook and Scoreloop calls in the paid app and checks the callbacks each one
 * sends to the core. fb queues the user's answers to the dialogs, runs a starter and returns the
 * core lines joined without their prefix, so one string shows the whole sequence. paidApp logs out
 * of Facebook after the launch, and reset clears the static flags before and after each test. The
 * Scoreloop tests queue failures on RequestController before each call and read the results only
 * after Device.frame().
 */
package com.talbedor.engine;

import static com.facebook.android.Facebook.Answer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.android.Facebook;
import com.scoreloop.client.android.core.controller.*;
import com.talbedor.engine.Scoreloop.Scoreloop;
import com.talbedor.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	@Before
	@After
	public void reset() {
		App.flurryUse = false;
		App.USE_ANALYTICS = false;
		App.shareContest = false;
	}

	static ActivityController<? extends DefaultActivity> paidApp() throws Exception {
		Device.installExpansionFile(RuntimeEnvironment.getApplication(), 944136, 76321860L, Map.of());
		ActivityController<? extends DefaultActivity> app = Robolectric.buildActivity(com.talbedor.skijumping2012.Start.class).setup();
		// Logged out here so each test begins without a Facebook session.
		App.fbLogout();
		Device.captureCore();
		return app;
	}

	/** The core lines that a starter brings, with the user's answers queued for the Facebook stand-in. */
	static String fb(Runnable starter, Facebook.Answer... answers) {
		// Each answer is used by the next dialog the starter opens, in order; 4711 is the user id
		// that comes back.
		Facebook.answer("4711", answers);
		Device.clearCore();
		starter.run();
		// Joined with spaces, the lines read like onFBUserId(4711) onFBDialogOK().
		return String.join(" ", Device.core()).replace("core: ", "");
	}

	@Test
	public void facebookLoginBeforeSharingAContestSharesIt() throws Exception {
		paidApp();
		// The first COMPLETE ends the login and the second one the contest post; the flag is
		// cleared once the post is done.
		assertEquals("onFBUserId(4711) onFBDialogOK()", fb(App::fbLoginBeforeShareContest, COMPLETE, COMPLETE));
		assertFalse(App.shareContest);
		// Signed in: no login dialog; a plain login only asks for the user id
		assertEquals("onFBUserId(4711)", fb(App::fbLogin));
	}

	@Test
	public void facebookStartersReachTheirListenersCallbacks() throws Exception {
		paidApp();
		assertEquals("onFBLoginFailed() onFBLoginFailed() onFBLoginFailed()",
				fb(() -> { App.fbLogin(); App.fbLogin(); App.fbLogin(); }, CANCEL, FACEBOOK_ERROR, ERROR));
		// A cancelled login reports onFBActivityCancel after the login failure, and either error
		// reports onFBActivityFailed.
		assertEquals("onFBLoginFailed() onFBActivityCancel() onFBLoginFailed() onFBActivityFailed() onFBLoginFailed() onFBActivityFailed()",
				fb(() -> { App.fbLoginBeforeShareContest(); App.fbLoginBeforeShareContest(); App.fbLoginBeforeShareContest(); }, CANCEL, ERROR, FACEBOOK_ERROR));
		assertFalse(App.shareContest);
		for (Runnable dialog : new Runnable[] { App::fbShare, App::fbInvite }) {
			assertEquals("onFBDialogOK() onFBCancel() onFBCancel() onFBCancel()",
					fb(() -> { dialog.run(); dialog.run(); dialog.run(); dialog.run(); }, COMPLETE, CANCEL, ERROR, FACEBOOK_ERROR));
		}
		// Sharing a contest after login: a failed or cancelled post reaches onFBCancel
		assertEquals("onFBUserId(4711) onFBCancel()", fb(App::fbLoginBeforeShareContest, COMPLETE, ERROR));
		// The line above already signed in, so CANCEL here answers the post, not a login.
		assertEquals("onFBUserId(4711) onFBCancel()", fb(App::fbLoginBeforeShareContest, CANCEL));
		// Logged out, the graph refuses the user id: a failed login
		assertEquals("onFBLoginFailed()", fb(() -> { App.fbLogout(); App.fbRequestUserId(); }));
	}

	@Test
	public void scoreloopAnswersReachRequestCompleteOnTheGlThread() throws Exception {
		paidApp();
		Device.surfaceUp(800, 480);
		Device.clearCore();
		UserController user = Scoreloop.userControllerCreate(7);
		// Details 16|4 make the load report 10, and status 40 with no details makes the submit
		// report 1.
		RequestController.failNext(new RequestControllerException(0, 16 | 4));
		Scoreloop.userControllerLoadUser(user);
		RequestController.failNext(new RequestControllerException(40, 0));
		Scoreloop.userControllerSubmitUser(user);
		// The score and range calls run with no failure queued and report 0.
		Scoreloop.scoreControllerSubmitScore(Scoreloop.scoreControllerCreate(8), 120.5f, 3f, 1, 0, null);
		Scoreloop.scoresControllerLoadRange(Scoreloop.scoresControllerCreate(9), 0, 10);
		TermsOfServiceController.acceptNext();
		Scoreloop.clientInitialize(5);
		// The answers are checked after a frame, which is when they reach the core.
		Device.frame();
		assertEquals("[core: requestComplete(controller, 10, 7), core: requestComplete(controller, 1, 7), "
				+ "core: requestComplete(controller, 0, 8), core: requestComplete(controller, 0, 9), core: tosAccepted(5)]",
				Device.core().subList(0, 5).toString());
		assertTrue(Scoreloop.clientIsInitialized());
	}

	@Test
	public void scoreloopUserErrorCodesFollowTheDetailsOrder() throws Exception {
		paidApp();
		Device.surfaceUp(800, 480);
		Device.clearCore();
		UserController user = Scoreloop.userControllerCreate(1);
		// Each pair is a status followed by detail bits, used in the constructor's order.
		int[][] failures = { { 0, 4 | 8 }, { 0, 8 | 2 }, { 0, 2 | 1 }, { 0, 1 }, { 0, 0 }, { 41, 16 }, { 7, 16 } };
		for (int[] f : failures) {
			RequestController.failNext(new RequestControllerException(f[0], f[1]));
			Scoreloop.userControllerAddToFriends(user);
		}
		Scoreloop.usersControllerSearchByLogin(Scoreloop.usersControllerCreate(2), "ski", 0, 5, true);
		RequestController.failNext(new RequestControllerException(40, 0));
		Scoreloop.challengesControllerRequestChallenges(Scoreloop.challengesControllerCreate(3));
		Device.frame();
		// Each detail pair takes the code of the bit that comes first in the order 4, 8, 2, 1,
		// giving 11, 12 and 13; 1 alone gives 14 and no details give -1. With detail 16, status 41
		// gives 1 but status 7 gives -1. The search succeeds with 0, and the challenges request
		// fails with -1.
		assertEquals("11 12 13 14 -1 1 -1 0 -1", String.join(" ", Device.core().subList(0, 9))
				.replaceAll("core: requestComplete\\(controller, (-?\\d+), \\d\\)", "$1"));
	}
}
