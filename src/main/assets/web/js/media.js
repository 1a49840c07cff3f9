// Picking media for a page: the picker, and the picked list that CommonWebFragment hands over.
var paths = [];
// the type of the media the list shows ('1' pictures, '2' a video), and that of the pick last asked for
var type = '1';
var asked = type;
var deleting = false;

function pick(kind) {
    asked = kind == 'image' ? '1' : '2';
    android.openGallery(kind, kind == 'image' ? 9 : 1);
}

// CommonWebFragment hands over the local paths joined by '*': a pick's result, or the list left by a deletion
function setSelectedMedia(joined) {
    if (!deleting) {
        type = asked;
    }
    deleting = false;
    paths = joined ? joined.split('*') : [];
    var media = document.getElementById('media');
    media.innerHTML = '';
    paths.forEach(function (path, i) {
        var li = document.createElement('li');
        li.textContent = path.substring(path.lastIndexOf('/') + 1) + ' ';
        var del = document.createElement('button');
        del.textContent = '删除';
        del.onclick = function () {
            deleting = true;
            android.deleteSelectedMedia(i);
        };
        li.appendChild(del);
        media.appendChild(li);
    });
}
