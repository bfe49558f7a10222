/*
 * Injected into every page by HomeFragment.injectJS; HomeFragment.detectVideo then calls
 * ibFindAllVideos(). Results go out as JSON through console.log, which CNWebChromeClient hands to
 * CNWebMessageHandler. Plain ASCII only: the app passes this file through atob.
 */
(function () {
    // The src of the video, or of its first <source> child; the DOM properties give absolute urls.
    function videoUrl(video) {
        if (video.src) {
            return video.src;
        }
        var source = video.getElementsByTagName('source')[0];
        return source && source.src ? source.src : '';
    }

    // Reports {"type":"videoPlaying","video":url} each time the video starts playing. The mark on
    // the element keeps repeated calls from adding a second listener.
    function hookPlay(video) {
        if (video.ibPlayHooked) {
            return;
        }
        video.ibPlayHooked = true;
        video.addEventListener('play', function () {
            var url = video.currentSrc || videoUrl(video);
            if (url) {
                console.log(JSON.stringify({type: 'videoPlaying', video: url}));
            }
        });
    }

    // Logs {"type":"videoList","videoList":[{"sources":[{"source":url,"label":title}]}, ...]}
    // with one entry for each video element that has a url; nothing when there is none.
    window.ibFindAllVideos = function () {
        var videos = document.getElementsByTagName('video');
        var videoList = [];
        for (var i = 0; i < videos.length; i++) {
            hookPlay(videos[i]);
            var url = videoUrl(videos[i]);
            if (url) {
                videoList.push({sources: [{source: url, label: videos[i].title || ''}]});
            }
        }
        if (videoList.length > 0) {
            console.log(JSON.stringify({type: 'videoList', videoList: videoList}));
        }
    };
})();
