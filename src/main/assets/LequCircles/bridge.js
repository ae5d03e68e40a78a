/* Page side of the native bridge (BridgeWebView): calls go out through MNBridge.callNative. */
(function () {
	var callbacks = {}, handlers = {}, seq = 0;

	function call(handlerName, method, data, cb) {
		var message = {data: {method: method, data: data || {}}};
		if (handlerName) message.handlerName = handlerName;
		if (cb) {
			message.callbackId = 'page_' + (++seq);
			callbacks[message.callbackId] = cb;
		}
		window.MNBridge.callNative(JSON.stringify(message));
	}

	window.WebViewJavascriptBridge = {
		callHandler: call,
		send: function (method, data, cb) { call(null, method, data, cb); },
		registerHandler: function (method, fn) { handlers[method] = fn; },
		_dispatch: function (json) {
			var message = JSON.parse(json);
			if (message.responseId) {
				var cb = callbacks[message.responseId];
				delete callbacks[message.responseId];
				if (cb) cb(message.responseData);
				return;
			}
			var inner = JSON.parse(message.data), fn = handlers[inner.method];
			if (fn) fn(inner.data, function (answer) {
				if (!message.callbackId) return;
				window.MNBridge.callNative(JSON.stringify({responseId: message.callbackId,
					responseData: typeof answer === 'string' ? answer : JSON.stringify(answer)}));
			});
		}
	};
})();
