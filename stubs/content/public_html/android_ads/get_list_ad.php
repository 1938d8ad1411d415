{"success": 1, "table_ad_list": [{"id": "1", "name": "ad_video.mp4", "icon": "ad_icon.png", "link": "com.sample.adapp", "type": "video"}]}
