package br.com.dravotro.taxi.drivermachine;

// Esta classe serve apenas como um marcador para que o Android Databinding identifique que estamos
// usando ele no projeto.
public class DataBindingTriggerClass {

}
