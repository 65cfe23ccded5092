/*
 * Tests CommonThread.doPost, the request path the screens share. The first test posts to two URLs
 * whose replies can't be used and counts the onFail calls; the second holds the server's store
 * lock so that a screen's request gets no answer while that screen is left, then opens another
 * screen and compares the progress dialogs.
 */
package com.bravalor.hsh.trafficpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.bravalor.hsh.trafficpartner.interfaces.ThreadInterfaceObj;
import com.bravalor.hsh.trafficpartner.theard.CommonThread;
import com.lidroid.xutils.http.RequestParams;

import java.util.concurrent.atomic.AtomicInteger;

import llbl.server.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What every screen's request rests on: CommonThread's progress dialog and its answer to a reply. */
public class RequestTest extends AppTest {

	@Test
	public void aFailedReplyIsReportedOnceWithItsToast() {
		// Answered only with statusCode "300": ApiServer keeps a statusCode the call returns, so
		// this reply carries no message.
		server().register("replyWithoutMessage", request -> ApiServer.reply("statusCode", "300"));
		Activity screen = start(LoginActivity.class, new Intent());
		// 不是JSON的回复（一张图片），和没有message的失败回复
		String[] urls = {server().url("userfiles/images/banner1.png"), server().url("api/replyWithoutMessage")};
		for (String url : urls) {
			// A new counter for each URL, so each reply's failures are counted alone.
			AtomicInteger fails = new AtomicInteger();
			CommonThread.doPost(screen, new RequestParams(), url, "", new ThreadInterfaceObj.OnSuccessListener() {
				@Override
				public void onSuccess(String result) {
				}

				@Override
				public void onFail(String result) {
					fails.incrementAndGet();
				}
			});
			waitForToast("数据异常");
			assertEquals(1, fails.get());
			// Clears the toasts shown so far, so the second URL's wait can't be met by the first
			// URL's toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void aScreenLeftDuringItsRequestLeavesTheNextScreenItsOwnProgressDialog() {
		loginAs(newUser());
		// ApiServer handles every call while holding this same store lock, so inside the block the
		// screen's request waits unanswered and its dialog stays up.
		Dialog leftDialog;
		synchronized (store()) {// 服务器先不答复：还在加载时就返回，水轮随页面销毁
			ActivityController<MagicBeansRecordActivity> left = Robolectric
					.buildActivity(MagicBeansRecordActivity.class).setup();
			leftDialog = ShadowDialog.getLatestDialog();
			left.get().finish();
			left.pause().stop().destroy();
		}
		start(ChangeHistoryActivity.class, new Intent());
		// The new screen must show a dialog of its own; getting back the left screen's dialog
		// object would fail here.
		assertNotSame(leftDialog, ShadowDialog.getLatestDialog());
	}
}
