{"success": 1, "table_magic": [{"id": "1", "icon": "icon.png", "link": "theme1", "lock": "0", "youtube": "", "text_name": "Sparkle", "download_count": "120", "size_mb": "1", "like_photo": "15"}]}
