package kg.o.music.data.network

object NetworkConstants {
    const val BASE_URL = "http://music.example"

    const val MUSIC_URL = BASE_URL + "/play"
}
