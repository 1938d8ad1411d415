{"success": 1, "products": [{"image": "p1.png", "name": "Photo Frames", "link": "com.sample.photoframes"}, {"image": "p2.png", "name": "Photo Collage", "link": "com.sample.photocollage"}]}
