// Picking media for a page: the picker, and the picked list that CommonWebFragment hands over.
var paths = [];
var type = '1';

function pick(kind) {
    type = kind == 'image' ? '1' : '2';
    android.openGallery(kind, kind == 'image' ? 9 : 1);
}

// CommonWebFragment hands over the picked local paths joined by '*'
function setSelectedMedia(joined) {
    paths = joined ? joined.split('*') : [];
    var media = document.getElementById('media');
    media.innerHTML = '';
    paths.forEach(function (path, i) {
        var li = document.createElement('li');
        li.textContent = path.substring(path.lastIndexOf('/') + 1) + ' ';
        var del = document.createElement('button');
        del.textContent = 'Delete';
        del.onclick = function () { android.deleteSelectedMedia(i); };
        li.appendChild(del);
        media.appendChild(li);
    });
}
