<script type="text/javascript">
// Put in front of a mail's HTML by EmailDetailActivity.
// The src of every image, so the app can load the "cid:" ones from the mail's inline parts.
function findCIDImageURL() {
    var urls = [];
    var images = document.getElementsByTagName("img");
    for (var i = 0; i < images.length; i++) {
        var src = images[i].getAttribute("src");
        if (src) {
            urls.push(src);
        }
    }
    return urls;
}

// json: {"URLKey": "cid:...", "InlineDataKey": "data:image/jpg;base64,..."}
function replaceImageSrc(json) {
    var data = JSON.parse(json);
    var images = document.getElementsByTagName("img");
    for (var i = 0; i < images.length; i++) {
        if (images[i].getAttribute("src") == data.URLKey) {
            images[i].setAttribute("src", data.InlineDataKey);
        }
    }
}
</script>
