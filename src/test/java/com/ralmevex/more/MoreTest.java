package com.ralmevex.more;

import static com.ralmevex.my.MeTest.click;
import static com.ralmevex.my.MeTest.next;
import static com.ralmevex.my.MeTest.open;
import static com.ralmevex.my.MeTest.toast;
import static com.ralmevex.my.MeTest.type;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;

import com.ralmevex.AppTestCase;
import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.my.LoginActivity;

import standin.server.Store;

/** Settings, feedback on the app and the update. */
public class MoreTest extends AppTestCase {

	@Test
	public void feedbackNeedsALoginAndText() throws Exception {
		AppConfig.loginModel = null;
		SubmitcarActivity a = open(SubmitcarActivity.class, new Intent().putExtra("type", 1));
		type(a, R.id.edti_content, "希望增加夜间模式");
		click(a, R.id.btn_submit);
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		login("13800000003", "wuliu123");
		type(a, R.id.edti_content, "");
		click(a, R.id.btn_submit);
		toast("内容不能为空");
		type(a, R.id.edti_content, "希望增加夜间模式");
		click(a, R.id.btn_submit);
		toast("提交成功");
		assertEquals("1", Store.str(store.find("backs", "content", "希望增加夜间模式"), "type"));
		assertEquals(true, a.isFinishing());
	}
}
