// Stand-in for info.mqtt.android.service.MqttAndroidClient (the Android MQTT service client, not served on
// Maven Central): hands each call on to the served Eclipse Paho MqttAsyncClient (in-memory persistence)
// and delivers the listeners' and the callback's calls on the main thread, as the Android service does.
package info.mqtt.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAndroidClient {
    private final Context context;
    private final String serverURI;
    private final String clientId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MqttAsyncClient client;
    private MqttCallback callback;

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        this.context = context;
        this.serverURI = serverURI;
        this.clientId = clientId;
    }

    private synchronized MqttAsyncClient client() throws MqttException {
        if (client == null) {
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
            if (callback != null) {
                client.setCallback(onMain(callback));
            }
        }
        return client;
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
        if (client != null) {
            client.setCallback(callback == null ? null : onMain(callback));
        }
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener)
            throws MqttException {
        return client().connect(options, userContext, onMain(listener));
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message, Object userContext,
                                      IMqttActionListener listener) throws MqttException {
        return client().publish(topic, message, userContext, onMain(listener));
    }

    public IMqttToken subscribe(String[] topics, int[] qos, Object userContext, IMqttActionListener listener)
            throws MqttException {
        return client().subscribe(topics, qos, userContext, onMain(listener));
    }

    public IMqttToken unsubscribe(String topic) throws MqttException {
        return client().unsubscribe(topic);
    }

    public IMqttToken disconnect() throws MqttException {
        return client().disconnect();
    }

    private IMqttActionListener onMain(IMqttActionListener listener) {
        if (listener == null) {
            return null;
        }
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                main.post(() -> listener.onSuccess(token));
            }

            @Override
            public void onFailure(IMqttToken token, Throwable exception) {
                main.post(() -> listener.onFailure(token, exception));
            }
        };
    }

    private MqttCallback onMain(MqttCallback target) {
        return new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                if (target instanceof MqttCallbackExtended) {
                    main.post(() -> ((MqttCallbackExtended) target).connectComplete(reconnect, serverURI));
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                main.post(() -> target.connectionLost(cause));
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                main.post(() -> {
                    try {
                        target.messageArrived(topic, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                main.post(() -> target.deliveryComplete(token));
            }
        };
    }
}
