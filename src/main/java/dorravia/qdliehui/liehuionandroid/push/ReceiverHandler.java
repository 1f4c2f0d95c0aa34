/*
 * Plays the push receiver's current soundId when it gets message what=1, sent from onLoadComplete.
 * Playback is at full left and right volume, priority 1, loop 1 (one repeat) and normal rate;
 * every other message is ignored.
 */
package dorravia.qdliehui.liehuionandroid.push;

import android.os.Handler;
import android.os.Message;

class ReceiverHandler extends Handler {
    final MyPushMessageReceiver receiver;

    ReceiverHandler(MyPushMessageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 1:
                System.out.println("soundid:" + receiver.soundId);
                receiver.soundPool.play(receiver.soundId, 1, 1, 1, 1, 1);
                break;
            default:
                break;
        }
    }
}
