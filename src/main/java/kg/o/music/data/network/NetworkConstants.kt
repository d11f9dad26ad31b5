package kg.o.music.data.network

object NetworkConstants {
    // The system property music.server.url points the app at another server, such as a local one.
    val BASE_URL: String = System.getProperty("music.server.url", "http://music.example")

    val MUSIC_URL = BASE_URL + "/play"
}
