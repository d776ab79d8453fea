/* Stand-in for the platform that loads these plug-ins: the pools, and a wait for all they run (the runner settles each action with it). */
package kd.bos.threads;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThreadPools {
	private static final List<ThreadPool> POOLS = new CopyOnWriteArrayList<>();

	public static ThreadPool newFixedThreadPool(String name, int size) {
		ThreadPool pool = new ThreadPool(name, size);
		POOLS.add(pool);
		return pool;
	}

	public static void awaitIdle() throws Exception {
		for (ThreadPool pool : POOLS) {
			pool.await();
		}
	}
}
