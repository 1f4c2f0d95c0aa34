/*
 * Lets the user edit text and send it to a Bluetooth printer. onCreate fills the input from the
 * "txt" intent extra. bindControls gives the device-name and state views, the input and both
 * buttons to a PrintController, which is the click listener for both buttons. onDestroy closes
 * PrintService.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.print.PrintController;
import dorravia.qdliehui.liehuionandroid.print.PrintService;

public class PrintDataActivity extends Activity {
    EditText dataInput;
    String extraText;
    private Context context = null;

    /**
     * context must be set before this runs, since the controller is built with it, and onCreate
     * assigns it first.
     */
    private void bindControls() {
        TextView deviceNameView = (TextView) findViewById(R.id.device_name);
        TextView connStateView = (TextView) findViewById(R.id.connect_state);
        PrintController controller = new PrintController(
            context,
            deviceNameView,
            connStateView
        );

        // This local looks up the same view as the dataInput field, so the controller and the
        // field share one EditText.
        EditText dataInput = (EditText) findViewById(R.id.print_data);
        Button sendButton = (Button) findViewById(R.id.send);
        Button commandWriteButton = (Button) findViewById(R.id.command);

        controller.setInput(dataInput);
        sendButton.setOnClickListener(controller);
        commandWriteButton.setOnClickListener(controller);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("蓝牙打印");
        setContentView(R.layout.printdata_layout);
        context = this;
        dataInput = (EditText)findViewById(R.id.print_data);
        bindControls();

        Intent extra = getIntent();
        extraText = extra.getStringExtra("txt");
        // Without a "txt" extra, the input keeps whatever text the layout gives it.
        if(extraText!=null)
            dataInput.setText(extraText);
    }

    @Override
    protected void onDestroy() {
        try {
            // Errors from closing are logged and swallowed so that super.onDestroy still runs.
            PrintService.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
