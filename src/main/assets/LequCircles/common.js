/* Page helpers over bridge.js: server requests, local storage, native screens, lists of posts and activities. */
var B = window.WebViewJavascriptBridge;
// A page with no list still ends the native pull-up; pagedList registers over this.
B.registerHandler('loadMoreData', function () { B.send('loadMoreComplete', {}); });

function $(id) { return document.getElementById(id); }

function esc(s) {
	return String(s == null ? '' : s).replace(/[&<>"']/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; });
}

function plugin(method, data, cb) {
	B.callHandler('MNWebPlugin', method, data, cb && function (s) { cb(s ? JSON.parse(s) : {}); });
}

// The reply's data; on a server error native code shows the message and cb is not called.
function request(path, params, cb) {
	plugin('urlRequest', {path: path, params: params || {}}, function (r) { if (cb) cb(r.data); });
}

function getLocal(key, cb) { B.send('getLocalStorage', {key: key}, function (s) { cb(JSON.parse(s).data.gotValue); }); }

function setLocal(key, value) { B.send('setLocalStorage', {key: key, value: value}); }

function toast(desc) { plugin('simpleAlert', {desc: desc}); }

function showBack() { B.send('setDefaultLeftNavBtn', {}); }

function closeSelf() { B.send('closeSelfViewController', {}); }

function openWeb(page, title) {
	B.send('openWebViewController', {url: location.href.replace(/[^\/]*$/, '') + page + '.html', title: title, titleType: 1});
}

function openNative(pageName, locationName, longitude, latitude, cb) {
	plugin('openViewController', {pageName: pageName, locationName: locationName || '', longitude: longitude || '', latitude: latitude || ''}, cb);
}

function needLogin(cb) {
	plugin('judgeLogin', {}, function (r) { if (r.login == '0') cb(); else openNative('Login'); });
}

function pickPhotos(type, max, cb) {
	plugin('photoPicker', {photoSourceType: '' + type, maxSelectedNum: '' + max, isScreenShot: '0'}, cb);
}

// Interests as options ('' = allText when given); a change calls onChange.
function typeSelect(sel, allText, value, onChange) {
	request('interest/getInterests', {}, function (d) {
		sel.innerHTML = (allText ? '<option value="">' + allText + '</option>' : '') + d.interestsObj.map(function (i) {
			return '<option value="' + esc(i.id) + '">' + esc(i.interestName) + '</option>';
		}).join('');
		sel.value = value;
		if (sel.selectedIndex < 0) sel.selectedIndex = 0;
	});
	sel.onchange = onChange;
}

// Fills el with reply[key] drawn by item, 10 at a time; the pull-up (loadMoreData) adds the next ones. Returns a reload function.
function pagedList(el, path, params, key, item) {
	var start = 0;
	function load(more) {
		params.startIndex = '' + (more ? start : 0);
		params.num = '10';
		request(path, params, function (d) {
			if (!more) {
				el.innerHTML = '';
				start = 0;
			}
			d[key].forEach(function (o) { el.insertAdjacentHTML('beforeend', item(o)); });
			start += d[key].length;
			if (!start) el.innerHTML = '<p class="tip">暂无内容</p>';
			else if (more && !d[key].length) toast('没有更多了');
		});
	}
	B.registerHandler('loadMoreData', function () {
		B.send('loadMoreComplete', {});
		load(true);
	});
	load(false);
	return function () { load(false); };
}

function markNew(method, id, elId) {
	plugin(method, {id: id}, function (r) { if (r.result == 'false' && $(elId)) $(elId).textContent = '[新] '; });
}

function postItem(p) {
	markNew('isContainPostIdForRead', p.postId, 'p' + p.postId);
	return '<div class="item" data-post="' + esc(p.postId) + '">' + (p.postImages[0] ? '<img class="thumb" src="' + esc(p.postImages[0]) + '">' : '') +
		'<span class="new" id="p' + esc(p.postId) + '"></span><b>' + esc(p.postTitle) + '</b><p>' + esc(p.postContent.slice(0, 60)) + '</p><small>' +
		esc(p.nickName) + ' · ' + esc(p.releaseTime) + ' · 评论 ' + esc(p.commentNum) + '</small></div>';
}

function costText(cost) { return +cost ? cost + ' 元' : '免费'; }

function actItem(a) {
	markNew('isContainActivityId', a.activityId, 'a' + a.activityId);
	return '<div class="item" data-act="' + esc(a.activityId) + '"><img class="thumb" src="' + esc(a.activityIcon) + '"><span class="new" id="a' + esc(a.activityId) +
		'"></span><b>' + esc(a.activityTitle) + '</b><p>' + esc(a.activityStartTime) + ' · ' + esc(a.activityPosition) + '</p><small>' +
		costText(JSON.parse(a.activityInfo).cost) + ' · 已报名 ' + esc(a.applyNum) + ' 人</small></div>';
}

document.addEventListener('click', function (e) {
	var t = e.target.closest('[data-post],[data-act],[data-user]');
	if (!t) return;
	if (t.dataset.user) {
		openNative('OtherBaseInfo', t.dataset.user);
	} else if (t.dataset.post) {
		setLocal('KpostId', t.dataset.post);
		openWeb('postInfo', '帖子详情');
	} else {
		setLocal('KactivityId', t.dataset.act);
		openWeb('joinActivity', '申请参加活动');
	}
});
