// The school server for the pages: a form POST whose JSON answer goes to done.
var A = 'http://www.school-app.example/';

function post(path, data, done) {
    var x = new XMLHttpRequest();
    x.open('POST', A + path);
    x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
    x.onload = function () { done(JSON.parse(x.responseText)); };
    x.onerror = function () { android.showToast('网络错误'); };
    x.send(new URLSearchParams(data).toString());
}
