/*
 * Bridges the com.bda.controller game controller to the engine's static App hooks. The constructor
 * takes the controller singleton, initialises it, registers this object as its listener and
 * resumes it. Key events go to App.onKey, or to the exit dialog while one is open. Stick motion
 * becomes two App.onAnalogUpdate calls, and connection and battery changes call App callbacks.
 * Input forwarding and these App callbacks are skipped when App.isItXperiaPlay() returns true, and
 * pause, resume and exit forward the host's lifecycle to the controller.
 */
package com.talbedor.engine;

import android.content.Context;

import com.bda.controller.Controller;
import com.bda.controller.ControllerListener;
import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;
import com.bda.controller.StateEvent;

public class MogaControllerListener implements ControllerListener {
    /**
     * Static, so constructing another listener replaces the controller that every instance and
     * isConnected use.
     */
    private static Controller mogaController = null;
    /**
     * Changed only by connect or disconnect events when App.isItXperiaPlay() is false; isConnected
     * asks the controller instead.
     */
    public static boolean mogaConnected = false;
    /**
     * Last connection action seen, used to drop repeated connection events; starts at 0.
     */
    public static int currentMogaState = 0;

    public MogaControllerListener(Context actContext) {
        mogaController = Controller.getInstance(actContext);
        mogaController.init();
        mogaController.setListener(this, null);
        mogaController.onResume();
        System.out.println("MOGA Initialized");
    }

    public void onKeyEvent(KeyEvent event) {
        if (!App.isItXperiaPlay()) {
            boolean secondController = false;
            // Key codes 98 and 99 are shifted up by one before being passed on
            if ((event.getKeyCode() == 98) || (event.getKeyCode() == 99)) {
                secondController = true;
            }
            System.out.println("MOGA KEY EVENT " + (secondController ? (event.getKeyCode() + 1) : event.getKeyCode()));

            // While a video is playing, any key event, down or up, only stops it and is not passed
            // on.
            if (App.video != null) {
                App.video.stop();
            } else {
                if (event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
                    if (App.exitDialog == null) {
                        App.onKey(secondController ? (event.getKeyCode() + 1) : event.getKeyCode(), -1, true, false);
                    } else {
                        // With the exit dialog open, keys reach it as a platform KeyEvent carrying
                        // the same action and the adjusted code, so the dialog handles them
                        // instead of the game.
                        android.view.KeyEvent ke = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, secondController ? (event.getKeyCode() + 1) : event.getKeyCode());
                        App.exitDialog.dispatchKeyEvent(ke);
                    }
                } else if (event.getAction() == android.view.KeyEvent.ACTION_UP) {
                    if (App.exitDialog == null) {
                        App.onKey(secondController ? (event.getKeyCode() + 1) : event.getKeyCode(), -1, false, false);
                    } else {
                        android.view.KeyEvent ke = new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, secondController ? (event.getKeyCode() + 1) : event.getKeyCode());
                        App.exitDialog.dispatchKeyEvent(ke);
                    }
                }
            }
        }
    }

    public void onMotionEvent(MotionEvent event) {
        if (!App.isItXperiaPlay()) {
            // The left stick (X, Y) is sent with true and the right stick (Z, RZ) with false;
            // values are read from the controller's current state, not from the event.
            App.onAnalogUpdate(mogaController.getAxisValue(MotionEvent.AXIS_X), mogaController.getAxisValue(MotionEvent.AXIS_Y), true);
            App.onAnalogUpdate(mogaController.getAxisValue(MotionEvent.AXIS_Z), mogaController.getAxisValue(MotionEvent.AXIS_RZ), false);
        }
    }

    @Override
    public void onStateEvent(StateEvent event) {
        System.out.println("MOGA STATE CHANGED: " + event.getAction());

        // Connection events pass only when their action differs from the stored one, so two
        // CONNECTED events in a row run the handler once; power events always pass.
        if ((event.getState() != StateEvent.STATE_CONNECTION) || (currentMogaState != event.getAction())) {
            switch (event.getState()) {
                case StateEvent.STATE_CONNECTION: {
                    // Stored before the inner switch, so a CONNECTING event also updates it and
                    // the CONNECTED that follows is not filtered.
                    currentMogaState = event.getAction();

                    switch (event.getAction()) {
                        case StateEvent.ACTION_CONNECTED: {
                            System.out.println("MOGA CONNECTED");
                            if (!App.isItXperiaPlay()) {
                                App.mogaConnected();
                                mogaConnected = true;
                            }
                        }
                        break;

                        case StateEvent.ACTION_CONNECTING: {
                            System.out.println("MOGA CONNECTING");
                        }
                        break;

                        case StateEvent.ACTION_DISCONNECTED: {
                            System.out.println("MOGA DISCONNECTED");
                            if (!App.isItXperiaPlay()) {
                                App.mogaDisconnected();
                                mogaConnected = false;
                            }
                        }
                        break;
                    }
                }
                break;

                case StateEvent.STATE_POWER_LOW: {
                    // ACTION_TRUE means the battery is low and calls App.mogaLowBattery; any other
                    // action is only logged.
                    if (event.getAction() == StateEvent.ACTION_TRUE) {
                        System.out.println("MOGA POWER_LOW");
                        if (!App.isItXperiaPlay()) {
                            App.mogaLowBattery();
                        }
                    } else {
                        System.out.println("MOGA POWER_HIGH");
                    }
                }
                break;
            }
        }
    }

    public void pause() {
        System.out.println("MOGA PAUSE");
        mogaController.onPause();
    }

    public void resume() {
        System.out.println("MOGA RESUME");
        mogaController.onResume();
    }

    public void exit() {
        System.out.println("MOGA EXIT");
        mogaController.exit();
    }

    /**
     * Reads the controller's live connection state rather than the mogaConnected flag, so it also
     * answers when App.isItXperiaPlay() is true and the flag never changes.
     */
    boolean isConnected() {
        return mogaController.getState(StateEvent.STATE_CONNECTION) == StateEvent.ACTION_CONNECTED;
    }
}
