package com.lorretia.bydrqpb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrelor.backend.BackendStandIn;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays Android's and Unity's part around the app under Robolectric: launches the manifest's
 * launcher, starts the activities the app starts (and hands results back), taps views, calls
 * MainActivity's public methods by name and reports what Unity, toasts, dialogs and activity
 * starts showed. Used by the start command (UnityHost) and the tests.
 */
public class AppHarness {
  public static final int BACKEND_PORT = 18620;

  public final Application app = RuntimeEnvironment.getApplication();
  public final BackendStandIn backend = BackendStandIn.start(BACKEND_PORT);
  public final List<Intent> started = new ArrayList<>();
  /** Started intents that this matches are recorded, not started: the test answers them itself. */
  public java.util.function.Predicate<Intent> hold = intent -> false;
  private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
  private final Map<Activity, Object[]> callers = new HashMap<>();
  private int unitySeen = UnityPlayer.sentMessages.size();
  private int toastsSeen = ShadowToast.shownToastCount();
  private int dialogsSeen = ShadowDialog.getShownDialogs().size();

  /**
   * Robolectric keeps the app's static state between tests in one JVM; a new process starts
   * without it, so it is cleared here, and the backend stand-in forgets what it recorded.
   */
  public AppHarness() {
    backend.events.clear();
    backend.authorLogs.clear();
    try {
      setStatic(MainActivity.class, "isReunionSDKInitiated", false);
      setStatic(Class.forName("com.lanrelor.publisher.core.helper.AppInfoHelper"), "context", null);
      setStatic(Class.forName("com.lanrelor.publisher.core.helper.GaiaPayInfoHelper"), "payInfo", null);
      setStatic(Class.forName("com.lanrelor.reunion.core.helper.AccountHelper"), "account", null);
      setStatic(Class.forName("com.lanrelor.publisher.logic.RequestSender"), "openId", null);
      setStatic(Class.forName("com.lanrelor.publisher.logic.RequestSender"), "openToken", null);
      setStatic(Class.forName("com.lanrelor.publisher.pay.hx.callback.PayFlowState"), "payListener", null);
      setStatic(Class.forName("com.lanrelor.publisher.pay.hx.callback.PayFlowState"), "currentPayInfo", null);
      setStatic(Class.forName("app.core.AppContextHolder"), "initialized", false);
      setStatic(Class.forName("app.core.AppContextHolder"), "context", null);
      setStatic(Class.forName("app.core.ConfigBuilder"), "contextAttached", false);
      setStatic(Class.forName("com.lanrelor.publisher.utils.ButtonUtils"), "lastViewId", 0);
      setStatic(Class.forName("com.lanrelor.core.utils.LogUtil"), "print", true);
      setStatic(Class.forName("com.lanrelor.core.utils.LogUtil"), "printDebug", true);
      // FileProvider caches the storage roots of an earlier test's folders
      java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
      roots.setAccessible(true);
      ((Map<?, ?>) roots.get(null)).clear();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    app.onCreate(); // YxwApplication ran before the reset; let it set the SDK up again
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
  }

  private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
    java.lang.reflect.Field field = cls.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }

  /** Starts the app from its launcher entry. */
  public static AppHarness launch() {
    AppHarness harness = new AppHarness();
    Intent launcher = harness.app.getPackageManager().getLaunchIntentForPackage(harness.app.getPackageName());
    harness.start(launcher);
    harness.pump(300);
    return harness;
  }

  /** Runs the main looper (and the app's background answers) for the given wall-clock time. */
  public void pump(long millis) {
    long end = System.currentTimeMillis() + millis;
    do {
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      settle();
    } while (System.currentTimeMillis() < end);
  }

  /** Pumps until the condition holds or 5 s pass; returns whether it held. */
  public boolean waitFor(java.util.function.BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      pump(20);
    }
    return condition.getAsBoolean();
  }

  private void settle() {
    boolean changed = true;
    while (changed) {
      changed = false;
      Intent next = shadowOf(app).getNextStartedActivity();
      if (next != null) {
        changed = true;
        started.add(next);
        System.out.println("[app] activity started: " + next);
        if (!hold.test(next)) {
          start(next);
        }
      }
      for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
        if (controller.get().isFinishing()) {
          changed = true;
          finished(controller);
        }
      }
    }
  }

  @SuppressWarnings("unchecked")
  private void start(Intent intent) {
    ComponentName component = intent.getComponent();
    Class<? extends Activity> cls;
    try {
      cls = (Class<? extends Activity>) Class.forName(component.getClassName());
    } catch (Exception e) {
      return; // not one of this app's screens (a chooser, the store, the installer)
    }
    Activity caller = top();
    if (caller != null) {
      controller(caller).pause();
    }
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
    List<String> texts = new ArrayList<>();
    collectTexts(controller.get().getWindow().getDecorView(), texts);
    System.out.println("[screen] " + cls.getSimpleName() + " " + texts);
    stack.add(controller);
    callers.put(controller.get(), new Object[] {caller, intent});
  }

  private void finished(ActivityController<? extends Activity> controller) {
    stack.remove(controller);
    Activity activity = controller.get();
    try {
      controller.pause().stop().destroy();
    } catch (RuntimeException ignored) {
      // already paused or destroyed by the app itself
    }
    Object[] caller = callers.remove(activity);
    if (caller != null && caller[0] != null && stack.contains(controller((Activity) caller[0]))) {
      Activity callerActivity = (Activity) caller[0];
      try {
        shadowOf(callerActivity).receiveResult((Intent) caller[1], shadowOf(activity).getResultCode(),
            shadowOf(activity).getResultIntent());
      } catch (RuntimeException notForResult) {
        // started without startActivityForResult
      }
      if (callerActivity == top()) {
        controller(callerActivity).resume();
      }
    }
  }

  /** The controller that drives this activity's lifecycle. */
  public ActivityController<? extends Activity> controller(Activity activity) {
    for (ActivityController<? extends Activity> controller : stack) {
      if (controller.get() == activity) {
        return controller;
      }
    }
    return null;
  }

  /** The activity on top of the stack. */
  public Activity top() {
    return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
  }

  /** The topmost dialog still showing, or null. */
  public Dialog topDialog() {
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    for (int i = dialogs.size() - 1; i >= 0; i--) {
      if (dialogs.get(i).isShowing()) {
        return dialogs.get(i);
      }
    }
    return null;
  }

  /** A person's tap on the view with this id name, else with this text, in the top dialog or screen. */
  public void tap(String idNameOrText) {
    // time moves on between a person's taps, so no tap counts as a fast double click
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    Dialog dialog = topDialog();
    View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    View view = find(root, app.getResources().getIdentifier(idNameOrText, "id", app.getPackageName()), idNameOrText);
    if (view == null) {
      throw new IllegalArgumentException("nothing to tap: " + idNameOrText);
    }
    view.performClick();
    pump(300);
  }

  private static View find(View view, int id, String text) {
    if (view.getVisibility() != View.VISIBLE) {
      return null;
    }
    if ((id != 0 && view.getId() == id)
        || (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim()))) {
      return view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), id, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Calls the public MainActivity method of that name as Unity does, converting the arguments. */
  public Object call(String name, String... args) throws Exception {
    for (Method method : MainActivity.class.getMethods()) {
      if (method.getName().equals(name) && method.getParameterCount() == args.length) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
          Class<?> type = method.getParameterTypes()[i];
          values[i] = type == int.class ? (Object) Integer.parseInt(args[i])
              : type == long.class ? (Object) Long.parseLong(args[i])
              : type == boolean.class ? (Object) Boolean.parseBoolean(args[i]) : args[i];
        }
        Object result = method.invoke(MainActivity.instance, values);
        pump(300);
        return result;
      }
    }
    throw new NoSuchMethodException(name + " with " + args.length + " arguments");
  }

  /** What Unity received since the last call. */
  public List<String> unity() {
    List<String> fresh = new ArrayList<>(UnityPlayer.sentMessages.subList(unitySeen, UnityPlayer.sentMessages.size()));
    unitySeen = UnityPlayer.sentMessages.size();
    return fresh;
  }

  /** Prints what Unity received, toasts and dialogs shown since the last report. */
  public void report() {
    for (String message : unity()) {
      System.out.println("[unity] " + message);
    }
    if (ShadowToast.shownToastCount() > toastsSeen) {
      toastsSeen = ShadowToast.shownToastCount();
      System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
    }
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
      List<String> texts = new ArrayList<>();
      collectTexts(dialogs.get(dialogsSeen).getWindow().getDecorView(), texts);
      System.out.println("[dialog] " + texts);
    }
  }

  /** Every visible text under the view, in layout order. */
  public static void collectTexts(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectTexts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
