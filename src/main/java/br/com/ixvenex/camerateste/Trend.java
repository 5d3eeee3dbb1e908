package br.com.ixvenex.camerateste;

//a trending topic's name and url
class Trend {  
    String name;  
    String url;  
    @Override  
    public String toString() {  
        return name;  
    }  
}
