/* Stand-in for the platform that loads these plug-ins: a pool of daemon threads that runs tasks. */
package kd.bos.threads;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPool {
	private final ExecutorService executor;
	private final List<Future<?>> tasks = new CopyOnWriteArrayList<>();

	ThreadPool(String name, int size) {
		executor = Executors.newFixedThreadPool(size, task -> {
			Thread thread = new Thread(task, name);
			thread.setDaemon(true);
			return thread;
		});
	}

	public void execute(Runnable task) {
		tasks.add(executor.submit(task));
	}

	/** Waits for the tasks given so far. */
	void await() throws Exception {
		for (Future<?> task : tasks) {
			task.get();
			tasks.remove(task);
		}
	}
}
