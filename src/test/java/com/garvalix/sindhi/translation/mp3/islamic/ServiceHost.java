package com.garvalix.sindhi.translation.mp3.islamic;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.Uninterruptibles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands for the system under Robolectric, which only records startService and answers every
 * bindService with the one binder it was handed. Here each service class has one instance; a
 * started intent reaches it through onStartCommand (an IntentService queues it on its own worker
 * thread, as on a device); a bind to a class named in the constructor gets its onBind binder,
 * whatever the intent's action; a service that is only started and stops itself with its last
 * start id is destroyed, and the next start makes a new one. Also the device: external storage is
 * mounted, media() tells MediaPlayer a source, play() lets time pass. AsyncTasks run at once.
 */
public final class ServiceHost {
	private final Application app;
	private final List<Class<? extends Service>> bound;
	private final Map<Class<?>, Service> services = new HashMap<>();
	private final Map<Class<?>, Integer> lastStart = new HashMap<>();
	/** Robolectric lists each bindService intent as started too; those are no starts. */
	private final List<Intent> binds = new ArrayList<>();
	private final Set<Looper> loopers = new HashSet<>();
	private int startId;

	@SafeVarargs
	public ServiceHost(Application app, Class<? extends Service>... boundServices) {
		this.app = app;
		this.bound = Arrays.asList(boundServices);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		// Robolectric looks a bind up by its whole intent; this looks it up by component.
		ReflectionHelpers.setField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "serviceConnectionDataForIntent",
				new HashMap<Intent.FilterComparison, Object>() {
					@Override
					public Object getOrDefault(Object key, Object fallback) {
						Intent intent = ((Intent.FilterComparison) key).getIntent();
						binds.add(intent);
						return super.getOrDefault(new Intent.FilterComparison(new Intent().setComponent(intent.getComponent())), fallback);
					}
				});
		for (Class<? extends Service> cls : boundServices) {
			register(cls);
		}
	}

	public <T extends Service> T get(Class<T> cls) {
		return cls.cast(services.computeIfAbsent(cls, c -> Robolectric.buildService(cls).create().get()));
	}

	/** Runs the main looper, started intents and background loopers until all are quiet. */
	public void settle() {
		for (int round = 0; round < 200; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!deliver() & !waitLoopers() && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
		}
		throw new IllegalStateException("still busy after 200 rounds");
	}

	/** For work that may block on a real thread: runs the main looper and starts, not loopers. */
	public boolean await(BooleanSupplier condition, long timeoutMs) {
		for (long end = System.currentTimeMillis() + timeoutMs; ; Uninterruptibles.sleepUninterruptibly(10, MILLISECONDS)) {
			shadowOf(Looper.getMainLooper()).idle();
			deliver();
			if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
				return condition.getAsBoolean();
			}
		}
	}

	/** The system destroying a service and later creating it anew. */
	public void recreate(Class<? extends Service> cls) {
		get(cls).onDestroy();
		services.remove(cls);
		settle();
		get(cls);
		if (bound.contains(cls)) {
			register(cls);
		}
	}

	/** Lets time pass (MediaPlayer plays on the clock), settling every 100 ms. */
	public void play(long ms) {
		for (long left = ms; left > 0; left -= 100) {
			ShadowLooper.idleMainLooper(Math.min(left, 100), MILLISECONDS);
			settle();
		}
	}

	public static void media(String source, int durationMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	private void register(Class<? extends Service> cls) {
		ComponentName name = new ComponentName(app, cls);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, get(cls).onBind(new Intent(app, cls)));
	}

	private boolean deliver() {
		boolean any = false;
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			if (!binds.remove(intent)) { // Intent has no equals: this removes that very bind
				Class<? extends Service> cls = ReflectionHelpers.loadClass(getClass().getClassLoader(), intent.getComponent().getClassName()).asSubclass(Service.class);
				lastStart.put(cls, ++startId);
				get(cls).onStartCommand(intent, 0, startId);
				any = true;
			}
		}
		for (Looper looper : ShadowLooper.getAllLoopers()) { // noted before a destroy quits one
			if (looper != Looper.getMainLooper()) {
				loopers.add(looper);
			}
		}
		for (Class<?> cls : new ArrayList<>(services.keySet())) {
			ShadowService shadow = shadowOf(services.get(cls));
			int stopId = shadow.getStopSelfId();
			if (!bound.contains(cls) && shadow.isStoppedBySelf() && (stopId == 0 || stopId == lastStart.getOrDefault(cls, 0))) {
				services.remove(cls).onDestroy();
				any = true;
			}
		}
		return any;
	}

	/** Waits for each background looper with work, and for the thread of one that quit to end its last message. */
	private boolean waitLoopers() {
		boolean busy = false;
		for (Looper looper : new ArrayList<>(loopers)) {
			Thread thread = looper.getThread();
			boolean running = ShadowLooper.getAllLoopers().contains(looper);
			if (!thread.isAlive()) {
				loopers.remove(looper);
			} else if (!running || !shadowOf(looper).isIdle()) {
				busy = true;
				CountDownLatch done = new CountDownLatch(1);
				if (running && new Handler(looper).post(done::countDown)) {
					Uninterruptibles.awaitUninterruptibly(done, 30, SECONDS);
				} else {
					Uninterruptibles.joinUninterruptibly(thread, 30, SECONDS);
				}
				if (thread.isAlive() && done.getCount() > 0) {
					throw new IllegalStateException(thread.getName() + " busy for 30 s; a held request needs await()");
				}
			}
		}
		return busy;
	}
}
