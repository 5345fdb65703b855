/*
 * Stand-in for the feedback SDK, an outside service that can't be had here: a plain dialog with a
 * text field and a send button. Sent text is appended to feedback.txt in the app's files folder on
 * this machine; nothing leaves it.
 */
package com.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UMFeedbackService {

	public static void openUmengFeedbackSDK(final Context context) {
		final EditText text = new EditText(context);
		text.setHint("请输入您的意见");
		new AlertDialog.Builder(context).setTitle("意见反馈").setView(text)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							FileOutputStream out = new FileOutputStream(
									new File(context.getFilesDir(), "feedback.txt"), true);
							out.write((text.getText().toString() + "\n").getBytes("UTF-8"));
							out.close();
							Toast.makeText(context, "反馈已保存", Toast.LENGTH_SHORT).show();
						} catch (IOException e) {
							Toast.makeText(context, "反馈保存失败", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
