/*
 * Bridges native engine code to the Scoreloop SDK through static methods, each handing back SDK
 * objects or taking them as arguments. Request methods post the SDK call to the UI thread of the
 * stored Activity and return at once. Each controller's observer later posts a call to native
 * requestComplete onto the GL render thread, passing the controller, an error code (0 on success)
 * and the callback address given at creation. The shared Activity and GLSurfaceView must both be
 * set before any request or callback runs, and Client.init before any session lookup.
 */
package com.talbedor.engine.Scoreloop;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.util.Log;

import com.scoreloop.client.android.core.controller.ChallengeController;
import com.scoreloop.client.android.core.controller.ChallengesController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerException;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.controller.TermsOfServiceController;
import com.scoreloop.client.android.core.controller.TermsOfServiceControllerObserver;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UsersController;
import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.core.model.Money;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;
import com.scoreloop.client.android.core.model.User;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so every caller shares the single stored Activity and GL surface
 * below.
 */
public class Scoreloop
{
	
	/**
	 * Activity whose UI thread runs every posted SDK request; the Terms of Service query is also
	 * given it as its Activity.
	 */
	private static Activity gameActivity = null;

	public static void setActivity(Activity activity)
	{
		gameActivity = activity;
	}
	
	/**
	 * Surface whose queueEvent moves each native callback onto the GL render thread, so native
	 * code is never called back from the UI or SDK threads.
	 */
	static GLSurfaceView glSurface = null; 
	public static void setGLSurface(GLSurfaceView surface)
	{
		glSurface = surface;
	}
	
	/**
	 * The methods below read Session.getCurrentSession(), so this must run first; the third
	 * argument is passed as null.
	 */
	static public void init(Context context, String gameSecret)
	{
		Client.init(context, gameSecret, null);		
	}
	
	/**
	 * Native entry invoked with the address given to clientInitialize or showTOS, always through
	 * glSurface.queueEvent.
	 */
	static native void tosAccepted(long callback);
	
	public static User clientGetSessionUser()
	{
		return Session.getCurrentSession().getUser();
	}
	
	/**
	 * If the terms are already accepted, tosAccepted is queued at once; otherwise a terms dialog
	 * is queried on the UI thread and tosAccepted is queued only if the user accepts. A decline
	 * sends no callback at all, so the native side receives nothing in that case.
	 */
	static public void clientInitialize(final long callbackAddress)
	{
		System.out.print("initializing client");
		TermsOfService tos = Session.getCurrentSession().getUsersTermsOfService ();
		TermsOfService.Status status = tos.getStatus();
		
		if ( status != TermsOfService.Status.ACCEPTED )
		{
			// The controller is built on the calling thread, but query is posted to the UI thread
			// because it takes the Activity.
			TermsOfServiceController controller = new TermsOfServiceController (new  TermsOfServiceControllerObserver()
			{
	
				@Override
				public void termsOfServiceControllerDidFinish(
						TermsOfServiceController controller, Boolean accepted) {
					
					// accepted is a boxed Boolean; a null or false result skips the native
					// callback.
					if ( accepted != null && accepted)
					{
						glSurface.queueEvent(new Runnable() {			
							@Override
							public void run() {
								tosAccepted(callbackAddress);
							}
						});
					}
					
				}
				
			});
			
			gameActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					controller.query(gameActivity);						
				}
			});
			
		}
		else
		{
			glSurface.queueEvent(new Runnable() {			
				@Override
				public void run() {
					tosAccepted(callbackAddress);
				}
			});
		}
	}
	
	/**
	 * Follows exactly the same flow as clientInitialize, including calling tosAccepted with no
	 * prompt when the terms are already accepted; only the printed text differs.
	 */
	static public void showTOS(final long callbackAddress)
	{
		System.out.printf("Showing tos");
		TermsOfService tos = Session.getCurrentSession().getUsersTermsOfService ();
		TermsOfService.Status status = tos.getStatus();
		
		if ( status != TermsOfService.Status.ACCEPTED )
		{
			TermsOfServiceController controller = new TermsOfServiceController (new  TermsOfServiceControllerObserver()
			{
	
				@Override
				public void termsOfServiceControllerDidFinish(
						TermsOfServiceController controller, Boolean accepted) {
					
					if ( accepted != null && accepted)
					{
						glSurface.queueEvent(new Runnable() {			
							@Override
							public void run() {
								tosAccepted(callbackAddress);
							}
						});
					}
					
				}
				
			});
			
			gameActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					controller.query(gameActivity);						
				}
			});
			
		}
		else
		{
			glSurface.queueEvent(new Runnable() {			
				@Override
				public void run() {
					tosAccepted(callbackAddress);
				}
			});
		}
	}
	
	/**
	 * Only ACCEPTED counts; every other status returns false.
	 */
	static public boolean clientIsInitialized()
	{
		TermsOfService tos = Session.getCurrentSession().getUsersTermsOfService ();
		TermsOfService.Status status = tos.getStatus();
		
		return status == TermsOfService.Status.ACCEPTED;
	}
	
	/**
	 * Returns "" when the user has no context map, but null when a map exists without the key; a
	 * non-String value stored under the key throws ClassCastException at the cast.
	 */
	static public String userGetContextValue(User user, String key)
	{
		Map<String,Object> context = user.getContext();
		
		return context != null ? (String)context.get(key) : "";
	}
	
	/**
	 * Creates and attaches a map on the first write, so later getContext calls and
	 * userIsContextLoaded see it.
	 */
	static public void userSetContextValue(User user, String key, String val)
	{
		Map<String,Object> context = user.getContext();
		
		if ( context == null )
		{
			context = new HashMap<String,Object>();
			user.setContext(context);
		}
		
		context.put(key, val);		
	}
	
	/**
	 * Becomes true once a map exists, whether loaded or created locally by userSetContextValue.
	 */
	static public boolean userIsContextLoaded(User user)
	{
		return user.getContext() != null;
	}
	
	/**
	 * Unlike the other controller factories, failures here are mapped to engine codes before
	 * requestComplete is queued; success always reports 0.
	 */
	static public UserController userControllerCreate(final long callbackAddress)
	{
		return new UserController( new RequestControllerObserver(){
			
			public void  requestControllerDidReceiveResponse(RequestController controller)
			{					
				glSurface.queueEvent(new Runnable() {				
					@Override
					public void run() {
						requestComplete(controller,0,callbackAddress);					
					}
				});
			}
			
			@Override
			public void requestControllerDidFail(RequestController controller, Exception e) 
			{				
				// Stays -1 for any exception that is not a RequestControllerException and for
				// error codes not handled below.
				int errorCode = -1;
				
				if ( e instanceof RequestControllerException )
				{
					RequestControllerException exception = (RequestControllerException)e;
					
					// map Scoreloop error codes and details to the engine's error codes
					switch (exception.getErrorCode())
					{
						// Details are tested in a fixed order and the first match wins; for
						// example, an exception carrying details 16 and 4 yields 10. Code 0 with
						// none of these details stays -1.
						case 0:
							{
								if (exception.hasDetail(16))
									errorCode = 10;
								else if (exception.hasDetail(4))
									errorCode = 11;
								else if (exception.hasDetail(8))
									errorCode = 12;
								else if (exception.hasDetail(2))
									errorCode = 13;
								else if (exception.hasDetail(1))
									errorCode = 14;
							}
							break;
						// Codes 40 and 41 both become 1; falling into default changes nothing.
						case 40:
						case 41:
							errorCode = 1;
						default:
							break;
					}
				}
				
				// Copied into a final local so the queued Runnable can capture it.
				final int finalErrorCode = errorCode;
				
				glSurface.queueEvent(new Runnable() {				
					@Override
					public void run() {
						requestComplete(controller,finalErrorCode,callbackAddress);					
					}
				});
			};
			
		});		
	}
	
	/**
	 * Each UserController method below only posts its call to the UI thread; its result comes
	 * later through the callback given to userControllerCreate.
	 */
	static public void userControllerLoadUser(final UserController controller)
	{
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.loadUser();						
			}
		});
		
	}
	
	static public void userControllerSubmitUser(final UserController controller)
	{
		gameActivity.runOnUiThread(new Runnable() {
		
			@Override
			public void run() {
				controller.submitUser();						
			}
		});		
	}
	
	static public void userControllerAddToFriends(final UserController controller)
	{
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.addAsBuddy();
			}
		});
	}
	
	static public void userControllerRemoveFromFriends(final UserController controller)
	{
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.removeAsBuddy();
			}
		});
	}
	
	static public void userControllerRequestFriends(final UserController controller)
	{
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.loadBuddies();
			}
		});		
	}
	
	static public void userControllerRequestContext(final UserController controller)
	{
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.loadUserContext();
			}
		});
	}
	
	static public void userControllerSubmitContext(final UserController controller)
	{
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.submitUserContext();
			}
		});		
	}
	
	/**
	 * Every failure reports -1 here, with no mapping of SDK error codes.
	 */
	static public UsersController usersControllerCreate(final long callbackAddress )
	{		
		return new UsersController(new RequestControllerObserver(){
		
			@Override
			public void requestControllerDidFail(RequestController controller,
					Exception exception) {
				glSurface.queueEvent(new Runnable() {				
					@Override
					public void run() {
						requestComplete(controller,-1,callbackAddress);					
					}
				});
			}
			
			@Override
			public void requestControllerDidReceiveResponse(RequestController controller) {				
				glSurface.queueEvent(new Runnable() {				
					@Override
					public void run() {
						requestComplete(controller,0,callbackAddress);					
					}
				});
			}
			
		});		
	}
	
	/**
	 * searchCriterion 0 selects a prefix search, and any other value an exact match. The operator,
	 * limit and scope are set on the calling thread before the search is posted.
	 */
	static public void usersControllerSearchByLogin(final UsersController controller, final  String login, final int searchCriterion, final int limit, final boolean global)
	{
		if ( searchCriterion == 0 )
		{
			controller.setSearchOperator(UsersController.LoginSearchOperator.PREFIX);
		}
		else
		{			
			controller.setSearchOperator(UsersController.LoginSearchOperator.EXACT_MATCH);
		}
		
		controller.setSearchLimit(limit);
		controller.setSearchesGlobal(global);
		
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.searchByLogin(login);			
			}
		});
	}
	
	/**
	 * Uses the same LoginSearchOperator values and the same rule as the login search: 0 means
	 * prefix, anything else exact match. Operator, limit and scope are set on the calling thread
	 * before the search is posted.
	 */
	static public void usersControllerSearchByEmail(final UsersController controller, final String email, final int searchCriterion, final int limit, final boolean global)
	{
		if ( searchCriterion == 0 )
		{
			controller.setSearchOperator(UsersController.LoginSearchOperator.PREFIX);
		}
		else
		{			
			controller.setSearchOperator(UsersController.LoginSearchOperator.EXACT_MATCH);
		}
		
		controller.setSearchLimit(limit);
		controller.setSearchesGlobal(global);
		
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.searchByEmail(email);			
			}
		});
	}
	
	/**
	 * Same lookup rule as userGetContextValue: "" with no map, null for a missing key.
	 */
	static public String scoreGetContextValue(Score score, String key)
	{
		Map<String,Object> context = score.getContext();
		
		return context != null ? (String)context.get(key) : "";
	}
	
	/**
	 * Attaches a new map on first write, as userSetContextValue does.
	 */
	static public void scoreSetContextValue(Score score, String key, String value)
	{
		Map<String,Object> context = score.getContext();
		
		if ( context == null )
		{
			context = new HashMap<String,Object>();
			score.setContext(context);
		}
		
		context.put(key, value);
	}
	
	/**
	 * Success reports 0 and any failure -1 through requestComplete.
	 */
	static public ScoreController scoreControllerCreate(final long callbackAddress )
	{		
		return new ScoreController(new RequestControllerObserver(){
		
			@Override
			public void requestControllerDidFail(RequestController controller,
					Exception exception) {
				glSurface.queueEvent(new Runnable() {				
					@Override
					public void run() {
						requestComplete(controller,-1,callbackAddress);					
					}
				});
			}
			
			@Override
			public void requestControllerDidReceiveResponse(RequestController controller) {				
				glSurface.queueEvent(new Runnable() {				
					@Override
					public void run() {
						requestComplete(controller,0,callbackAddress);					
					}
				});
			}
			
		});		
	}
	
	/**
	 * The score is fully built on the calling thread, from the major result and the caller's
	 * context map plus minor, level and mode; only submitScore is posted to the UI thread.
	 */
	static public void scoreControllerSubmitScore(final ScoreController controller, final float major, final float minor, int level, int mode, Map<String,Object> context)	
	{				
		final Score score = new Score(major, context);
		score.setMinorResult(minor);
		score.setLevel(level);
		score.setMode(mode);
		
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.submitScore(score);
			}
		});	
		
	}
	
	/**
	 * Receives the controller that finished, the error code (0, -1, or a mapped value from
	 * userControllerCreate) and the caller's callback address.
	 */
	static native void requestComplete(RequestController controller,int error,long callback);
	
	
	public static ScoresController scoresControllerCreate(final long callbackAddress )
	{
		return new ScoresController(new RequestControllerObserver(){
		
			@Override
			public void requestControllerDidFail(RequestController controller,Exception exception) 
			{
				glSurface.queueEvent(new Runnable() {				
					@Override
					public void run() {
						requestComplete(controller,-1,callbackAddress);					
					}
				});
			}
			
			@Override
			public void requestControllerDidReceiveResponse(RequestController controller) {				
				glSurface.queueEvent(new Runnable() {				
					@Override
					public void run() {
						requestComplete(controller,0,callbackAddress);					
					}
				});
			}
		});		
	}
	
	/**
	 * The rank passed is rangeStart plus one: rangeStart 0 loads from rank 1, rangeStart 10 from
	 * rank 11. The range length is set on the calling thread before the load is posted.
	 */
	static public void scoresControllerLoadRange(final ScoresController controller, int rangeStart, int rangeLength)
	{
		controller.setRangeLength(rangeLength);
		
		final int rank = rangeStart+1;
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.loadRangeAtRank(rank);				
			}
		});
	}
	
	/**
	 * Unlike scoresControllerLoadRange, rangeStart is passed unchanged, so rangeStart 1 loads from
	 * rank 1.
	 */
	static public void scoresControllerLoadRangeFromRank(final ScoresController controller, final int rangeStart, int rangeLength)
	{
		controller.setRangeLength(rangeLength);
		
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.loadRangeAtRank(rangeStart);				
			}
		});		
	}
	
	/**
	 * The range length is set before the posted load of the range containing the given score.
	 */
	static public void scoresControllerLoadRangeForScore(final ScoresController controller, final Score score, int rangeLength)
	{
		controller.setRangeLength(rangeLength);		
		
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.loadRangeForScore(score);
			}
		});
	}
	
	/**
	 * Posted to the UI thread; the result arrives through the observer from
	 * scoresControllerCreate.
	 */
	static public void scoresControllerLoadNextRange(final ScoresController controller)
	{
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.loadNextRange();				
			}
		});
	}
	
	static public void scoresControllerLoadPrevRange(final ScoresController controller)
	{
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.loadPreviousRange();				
			}
		});
	}
	
	/**
	 * Same lookup rule as the user and score context getters.
	 */
	static public String challengeGetContextValue(Challenge challenge, String key)
	{
		Map<String,Object> context = challenge.getContext();
		return context != null ? (String)context.get(key) : "";
	}
	
	/**
	 * Attaches a new map on first write; the log calls only trace progress.
	 */
	static public void challengeSetContextValue(Challenge challenge, String key, String value)
	{
		Log.e("V-Tech","getting context");
		Map<String,Object> context = challenge.getContext();
		
		if ( context == null )
		{
			context = new HashMap<String,Object>();
			challenge.setContext(context);
		}
		Log.e("V-Tech","setting value");
		context.put(key, value);
		Log.e("V-Tech","value set");
	}
	
	/**
	 * Prepares a Looper for the calling thread when it has none, so the constructor, which runs on
	 * this thread, finds one. If construction throws, the message is logged and null is returned,
	 * so callers must check the result.
	 */
	public static ChallengeController challengeControllerCreate(final long callbackAddress)
	{
		ChallengeController controller = null;
		
		// a thread may prepare its Looper only once
		if (Looper.myLooper() == null)
			Looper.prepare();  
		
		try
		{
			// The first constructor argument is passed as null; success reports 0 and any failure
			// -1.
			controller =  new ChallengeController(null, new RequestControllerObserver(){
			
				@Override
				public void requestControllerDidFail(RequestController controller,Exception exception) 
				{
					glSurface.queueEvent(new Runnable() {				
						@Override
						public void run() {
							requestComplete(controller,-1,callbackAddress);					
						}
					});
				}
				
				@Override
				public void requestControllerDidReceiveResponse(RequestController controller) {				
					glSurface.queueEvent(new Runnable() {				
						@Override
						public void run() {
							requestComplete(controller,0,callbackAddress);					
						}
					});
				}
			});
		}
		catch ( Exception e )
		{
			Log.e("V-tech",e.getMessage());
		}
		
		return controller;
	}
	
	/**
	 * Posted to the UI thread; the outcome comes back through requestComplete with the creation
	 * callback address.
	 */
	static public void challengeControllerAcceptChallenge(final ChallengeController controller)
	{
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.acceptChallenge();				
			}
		});
	}
	
	static public void challengeControllerRejectChallenge(final ChallengeController controller)
	{
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.rejectChallenge();				
			}
		});		
	}
	
	/**
	 * Runs directly on the calling thread rather than being posted, with a zero stake; the
	 * challenge is sent only by a later challengeControllerSubmitChallenge.
	 */
	static public void challengeControllerCreateChallenge(ChallengeController controller, User contestant)
	{
		Money stake = new Money(BigDecimal.ZERO);
		
		controller.createChallenge(stake, contestant);
	}
	
	static public void challengeControllerSubmitChallenge(final ChallengeController controller)
	{
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.submitChallenge();
			}
		});
	}
	
	/**
	 * The controller must already hold a challenge, since getChallenge() is dereferenced four
	 * times. The new score copies that challenge's level and mode and is stored as the contender
	 * or contestant score before submitChallenge is posted.
	 */
	static public void challengeControllerSubmitChallengeScore(final ChallengeController controller,double major, double minor, Map<String,Object>context)
	{
		Score score = new Score(major, context);
		score.setMinorResult(minor);
		score.setLevel(controller.getChallenge().getLevel());
		score.setMode(controller.getChallenge().getMode());
		
		// == compares references, so the contender branch runs only when the contender is the very
		// User object the session returns.
		if ( controller.getChallenge().getContender() == Session.getCurrentSession().getUser())
		{
			controller.getChallenge().setContenderScore(score);
		}
		else
		{
			controller.getChallenge().setContestantScore(score);
		}
		
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.submitChallenge();				
			}
		});
	}
	
	/**
	 * Both challenge list loads below report through the callback given here, 0 on success and -1
	 * on any failure.
	 */
	public static ChallengesController challengesControllerCreate(final long callbackAddress)
	{
		return new ChallengesController(new RequestControllerObserver(){
			
			@Override
			public void requestControllerDidFail(RequestController controller,Exception exception) 
			{
				glSurface.queueEvent(new Runnable() {				
					@Override
					public void run() {
						requestComplete(controller,-1,callbackAddress);					
					}
				});
			}
			
			@Override
			public void requestControllerDidReceiveResponse(RequestController controller) {				
				glSurface.queueEvent(new Runnable() {				
					@Override
					public void run() {
						requestComplete(controller,0,callbackAddress);					
					}
				});
			}
		});
	}
	
	/**
	 * Posted to the UI thread; the loaded list is read from the controller passed to
	 * requestComplete.
	 */
	static public void challengesControllerRequestChallenges(final ChallengesController controller)
	{		
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.loadOpenChallenges();				
			}
		});		
	}
	
	/**
	 * Uses the same callback as the open-challenges load, so the native side cannot tell the two
	 * apart by address unless it creates separate controllers.
	 */
	static public void challengesControllerRequestChallengeHistory(final ChallengesController controller)
	{		
		gameActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				controller.loadChallengeHistory();				
			}
		});		
	}
}
