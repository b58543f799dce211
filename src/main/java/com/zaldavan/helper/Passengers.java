/*
 * Holds passenger counts for five categories as strings. Nothing here parses them or computes a
 * total, so callers must convert them to numbers.
 */
package com.zaldavan.helper;

//Yolcuların sayılarını depoladığımız sınıf
public class Passengers {

    private String Adult; //yetişkin sayısı
    private String Child; //çocuk sayısı
    private String Baby;  //bebek sayısı
    private String Student; //öğrenci sayısı
    private String Aged;  //büyükyetişkin sayısı

    /**
     * All five parameters are Strings in the order adult, child, baby, student, aged, so swapping
     * two arguments still compiles and stores the counts in the wrong fields.
     */
    public Passengers(String Adult , String Child, String Baby, String Student, String Aged)
    {
        this.Adult = Adult;
        this.Child = Child;
        this.Baby = Baby;
        this.Student = Student;
        this.Aged = Aged;
    }

    public String getAdult() {
        return Adult;
    }

    public void setAdult(String adult) {
        Adult = adult;
    }

    public String getChild() {
        return Child;
    }

    public void setChild(String child) {
        Child = child;
    }

    public String getBaby() {
        return Baby;
    }

    public void setBaby(String baby) {
        Baby = baby;
    }

    public String getStudent() {
        return Student;
    }

    public void setStudent(String student) {
        Student = student;
    }

    public String getAged() {
        return Aged;
    }

    public void setAged(String aged) {
        Aged = aged;
    }
}
