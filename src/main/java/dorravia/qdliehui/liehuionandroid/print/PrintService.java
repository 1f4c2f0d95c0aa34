/*
 * Keeps one static socket and its stream for the whole process. connect closes any earlier
 * connection first. The fields are set only after connecting succeeds, so write sees either a
 * usable stream or null.
 */
package dorravia.qdliehui.liehuionandroid.print;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 与打印机的蓝牙串口（SPP）连接：连接、写数据、关闭。
 */
public class PrintService {
	// 标准串口服务 UUID
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static BluetoothSocket socket;
	private static OutputStream outputStream;

	public static void connect(BluetoothDevice device) throws IOException {
		close();
		BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
		try {
			s.connect();
			outputStream = s.getOutputStream();
			socket = s;
		} catch (IOException e) {
			// A socket that failed to connect is closed before the exception reaches the caller.
			s.close();
			throw e;
		}
	}

	public static synchronized void write(byte[] data) throws IOException {
		if (outputStream == null) {
			throw new IOException("not connected");
		}
		outputStream.write(data);
		outputStream.flush();
	}

	public static void close() throws IOException {
		// The fields are cleared before closing, so a close that throws still leaves the service
		// disconnected.
		OutputStream out = outputStream;
		BluetoothSocket s = socket;
		outputStream = null;
		socket = null;
		if (out != null) {
			out.close();
		}
		if (s != null) {
			s.close();
		}
	}
}
