package com.taltetec.eframe.net.http.callback

import com.taltetec.eframe.net.http.d.ResultListener

/**
 * A ResultListener to extend with an object expression (`object : HttpCallback<T>() { ... }`):
 * the request's parser gives T, and the subclass overrides onSuccess and onFailure.
 */
abstract class HttpCallback<T> : ResultListener<T>
