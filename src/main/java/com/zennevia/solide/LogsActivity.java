/*
 * Shows every string in BleService.connectionQueue, one per line, and can write that text to a
 * file through FileStorage.
 */
package com.zennevia.solide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennevia.craig.R;
import com.zennevia.solide.util.FileStorage;
import com.zennevia.solide.ble.BleService;

import java.io.IOException;

/**
 * @description: 接受到的所有来自BLE的数据
 */
public class LogsActivity extends Activity implements View.OnClickListener {
	private TextView logView;
	/**
	 * Built once in onCreate, so entries added to the queue afterwards are neither shown nor
	 * saved.
	 */
	private StringBuffer logBuffer;
	private String logFileName = "CraigLogs.txt";

	public void onClick(View v) {
         if (v.getId() == R.id.btnPre) {
			this.finish();
		}
         else if (v.getId() == R.id.save) {
			FileStorage storage = new FileStorage(this);
			if (storage.isMounted()) {
				// The old file is deleted and recreated before writing, so each save replaces
				// earlier contents; an IOException from getFile is printed and the write is still
				// attempted.
				storage.deleteFile(this.logFileName);
				try {
					storage.getFile(this.logFileName);
				} catch (IOException e) {
					e.printStackTrace();
				}
				storage.writeText(this.logFileName, this.logBuffer.toString());
			} else
				Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.logs);
		this.logView = ((TextView) this.findViewById(R.id.editText1));
		// The count is read once, so the loop copies only the entries present at this moment.
		int count = BleService.connectionQueue.size();
		this.logBuffer = new StringBuffer();
		for (int i = 0; i < count; ++i) {
			this.logBuffer.append((String) BleService.connectionQueue.get(i) + '\n');
		}
		this.logView.setText(this.logBuffer.toString());
		this.findViewById(R.id.btnPre).setOnClickListener(this);
		this.findViewById(R.id.save).setOnClickListener(this);
	}
}
