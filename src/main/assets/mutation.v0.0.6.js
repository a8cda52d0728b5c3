// 新闻页加载后监听页面变化（只计数），重复注入时不再安装
(function () {
    if (window.newsMutation) return;
    window.newsMutation = { count: 0 };
    new MutationObserver(function (records) {
        window.newsMutation.count += records.length;
    }).observe(document.documentElement, { childList: true, subtree: true });
    console.log('mutation observer on');
})();
