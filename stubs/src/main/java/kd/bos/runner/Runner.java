/* Stand-in for the platform that loads these plug-ins: the runner, which plays the platform for a user. It reads one JSON
 * file: "user" (the current user's id), "rows" (entity -> rows of the store), "grants" (user, app,
 * form, item), "locks" (entity, pk, opkey, user: locks held before the start), "parent" and "form" (formId, formName, pkId, status, billFormId, checkRightAppId,
 * serviceAppId, customParams), and "actions", run in order on the newest open view:
 * click KEY, item KEY, op KEY [VARIABLE=VALUE...], answer CALLBACK RESULT, tick, close, select PK..., user ID,
 * focus FORMID, params (logs the view's custom params), cache KEY (logs a page cache value), record (logs the view's record),
 * lock ENTITY PK OPKEY (logs who holds that lock). Then it prints the host's log. */
package kd.bos.runner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mutex.DataMutex;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;
import kd.bos.threads.ThreadPools;
import kd.sit.sitbp.formplugin.web.SITOpBatchExecutePlugin;

public final class Runner {
	public static void main(String[] args) throws Exception {
		run(Files.readString(Path.of(args[0]))).forEach(System.out::println);
	}

	/** Runs one input and gives the host's log. */
	public static List<String> run(String input) throws Exception {
		JSONObject in = JSON.parseObject(input);
		FormView.reset();
		DataMutex.reset();
		JSONObject rows = in.containsKey("rows") ? in.getJSONObject("rows") : new JSONObject();
		if (in.containsKey("grants")) {
			rows.put("perm_grant", in.get("grants"));
		}
		DataStore.load(rows);
		for (Object lock : in.containsKey("locks") ? in.getJSONArray("locks") : List.of()) {
			JSONObject held = (JSONObject) lock;
			RequestContext.get().setCurrUserId(held.getLongValue("user"));
			DataMutex.create().require(held.getString("pk"), MutexHelper.getMutexGroupId(held.getString("entity"),
					held.getString("opkey")), held.getString("entity"), held.getString("opkey"));
		}
		RequestContext.get().setCurrUserId(in.getLongValue("user"));
		FormShowParameter form = parameter(in.getJSONObject("form"));
		if (in.containsKey("parent")) {
			FormView.open(parameter(in.getJSONObject("parent"))).showForm(form);
		} else {
			FormView.open(form);
		}
		for (Object action : in.containsKey("actions") ? in.getJSONArray("actions") : List.of()) {
			act(((String) action).split(" "));
			ThreadPools.awaitIdle();
		}
		return new ArrayList<>(FormView.LOG);
	}

	private static FormShowParameter parameter(JSONObject spec) {
		JSONObject form = FormView.form(spec.getString("formId"));
		String kind = form == null ? null : form.getString("kind");
		Class<? extends FormShowParameter> type = "list".equals(kind) ? ListShowParameter.class
				: "base".equals(kind) || spec.containsKey("pkId") ? BaseShowParameter.class : FormShowParameter.class;
		return spec.toJavaObject(type);
	}

	private static void act(String[] action) {
		List<FormView> views = new ArrayList<>(FormView.VIEWS.values());
		FormView view = views.get(views.size() - 1);
		FormView.LOG.add("> " + String.join(" ", action));
		try {
			act(view, views, action);
		} catch (KDBizException e) {
			FormView.log(view, "business error: " + e.getMessage());
		}
	}

	private static void act(FormView view, List<FormView> views, String[] action) {
		switch (action[0]) {
			case "click" :
				view.getControl(action[1]).click();
				break;
			case "item" :
				view.itemClick(action[1]);
				break;
			case "op" :
				OperateOption option = OperateOption.create();
				Arrays.stream(action, 2, action.length).map(variable -> variable.split("=", 2))
						.forEach(variable -> option.setVariableValue(variable[0], variable[1]));
				view.invokeOperation(action[1], option);
				break;
			case "answer" :
				view.answer(action[1], MessageBoxResult.valueOf(action[2]));
				break;
			case "tick" :
				view.tick();
				break;
			case "close" :
				view.close();
				break;
			case "select" :
				((ListView) view).select(Arrays.stream(action, 1, action.length).map(JSON::parse).toList());
				break;
			case "user" :
				RequestContext.get().setCurrUserId(Long.parseLong(action[1]));
				break;
			case "params" :
				FormView.log(view, "params " + JSON.toJSONString(view.getFormShowParameter().getCustomParams()));
				break;
			case "record" :
				FormView.log(view, "record " + view.getModel().getDataEntity());
				break;
			case "cache" :
				FormView.log(view, "cache " + action[1] + " " + view.getPageCache().get(action[1]));
				break;
			case "lock" :
				FormView.log(view, "lock " + action[1] + "/" + action[2] + " " + DataMutex.create()
						.getLockInfo(action[2], MutexHelper.getMutexGroupId(action[1], action[3]), action[1]));
				break;
			case "focus" :
				views.stream().filter(open -> open.getFormShowParameter().getFormId().equals(action[1]))
						.reduce((first, last) -> last).ifPresent(open -> FormView.VIEWS.put(open.getPageId(),
								FormView.VIEWS.remove(open.getPageId())));
				break;
			default :
				throw new IllegalArgumentException("unknown action " + action[0]);
		}
	}

	/** The list whose operations but refresh call SITOpBatchExecutePlugin.invokeBatchOp, as a module list does. */
	public static final class BatchOpList extends AbstractListPlugin {
		@Override
		public void beforeDoOperation(BeforeDoOperationEventArgs args) {
			if (!"refresh".equals(((FormOperate) args.getSource()).getOperateKey())) {
				SITOpBatchExecutePlugin.invokeBatchOp(args);
			}
		}
	}
}
