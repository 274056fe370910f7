/*
 * Sends one GET request through libGDX networking to the given URL and hands the reply body, as a
 * string, to the listener passed with it. A non-200 status, a failure or a cancellation hands the
 * listener LonLatToCity.UNDEFINED_CITY instead. The listener is kept in a field, so a second
 * sendRequest before the first reply arrives sends that reply to the newer listener.
 */
package com.badlogic.test.core.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.test.core.listeners.OnDoneListener;

import ru.tallefen.astrocomm.util.LonLatToCity;

public class CityGuesser implements Net.HttpResponseListener {
    private OnDoneListener onDoneListener;
    Net.HttpRequest httpRequest;

    public void sendRequest(String urlExt, OnDoneListener listener){
        onDoneListener = listener;
        httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);

        httpRequest.setUrl(urlExt);

        // A GET carries no body.
        httpRequest.setContent(null);

        Gdx.net.sendHttpRequest(httpRequest, this);
    }

    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) {

        final int statusCode = httpResponse.getStatus().getStatusCode();
        // A non-200 reply is logged and reported as the undefined city, as are a failure and a
        // cancellation.
        if (statusCode != HttpStatus.SC_OK) {
            Gdx.app.log("NetAPITest", "An error ocurred since statusCode is not OK");
            onDoneListener.done(LonLatToCity.UNDEFINED_CITY);
            return;
        }

        // Any 200 reply, even an empty one, is passed through unchanged.
        String result=httpResponse.getResultAsString();
        onDoneListener.done(result);



    }

    @Override
    public void failed(Throwable t) {
        onDoneListener.done(LonLatToCity.UNDEFINED_CITY);
    }

    @Override
    public void cancelled() {
        onDoneListener.done(LonLatToCity.UNDEFINED_CITY);
    }


}
